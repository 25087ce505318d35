/*
 * Shows one of two fixed expert profiles, chosen by the intent's "type" extra. Each profile sets a
 * screen title and fills a TextView with rich text built from an inline HTML string. The
 * BaseActivity hooks share state through fields: findId must store tv_desc before initData writes
 * to it, or initData throws a NullPointerException. initTitle hides the inherited "more" controls,
 * since this screen has no extra action.
 */
package com.quaneno.ld.disease;

import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.quaneno.ld.img.R;
import com.quaneno.msg.BaseActivity;

/**
 * Has no listeners or async work; everything shown happens in the hook methods, and the text is
 * built anew each time initData runs.
 */
public class ExpertDetailActivity extends BaseActivity {

    /**
     * Holds the raw "type" string from the intent. It is a field, but it is only read inside
     * initData.
     */
    private String type;
    /**
     * Is null until findId runs, so any hook that touches it must come after findId.
     */
    private TextView tv_desc;

    @Override
    protected int InitContentView() {
        // Is the layout resource the screen uses. findId looks up tv_desc by id, so that id has to
        // exist in the view hierarchy the screen shows.
        return R.layout.actiity_expert_detail;
    }

    @Override
    protected void findId() {
        // The cast assumes the view found for tv_desc is a TextView; any other view type throws a
        // ClassCastException here.
        tv_desc = (TextView)findView(R.id.tv_desc);
    }

    @Override
    protected void initTitle() {
        // GONE rather than INVISIBLE, so the hidden control takes no space in the title bar.
        tv_more.setVisibility(View.GONE);
        // Same as tv_more; both inherited controls are hidden, because this screen offers nothing
        // extra.
        iv_more.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Returns null when the extra is missing. That case is handled by the comparison below
        // rather than by a separate check.
        type = getIntent().getStringExtra("type");
        // Calling equals on the literal keeps this null-safe. For example, type "1" selects the
        // first profile, while "2", "" or a missing extra (null) all fall to the else branch
        // without an exception.
        if("1".equals(type)){
            // The title shows the same name as the h2 heading at the top of the HTML below.
            tv_title.setText("林志远");
            // The seven &nbsp; entities indent each paragraph, because HTML collapses plain
            // spaces. The h2 and h3 headings and br tags come out as styled spans and line breaks
            // in the Spanned text.
            tv_desc.setText(Html.fromHtml("<h2>林志远</h2>" +
                    "<p>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "林志远，男，1965年生，于1989年作为主要成员之一参与创建广州市新生儿筛查中心（国内首批三个新生儿筛查中心之一），现任广东省妇幼保健院小儿遗传代谢病诊治中心主任。<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1988年毕业于中山大学临床医学专业，小儿内科主任医师，教授，硕士生导师，暨南大学儿科临床医学硕士专业学位指导教师。<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;担任卫生部聘任全国新生儿疾病筛查专家组成员、代谢病诊疗组副组长，中华预防医学会新生儿疾病筛查学组副组长,中国优生科协苯丙酮尿症（PKU）治疗和康复专业组副组长，广东优生优育协会新生儿疾病筛查专业委员会主任委员，广东健康教育协会妇幼保健健康教育理事会常务理事，欧洲遗传代谢病学会（SSIEM）会员，广州公益事业促进会常务副会长。" +
                    "</p>" +
                    "<p>" +
                    "<h3>研究领域</h3>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;从事遗传代谢病筛查、串联质谱筛查、临床诊治和筛查网络管理工作27年，对遗传代谢病（先天性甲低、苯丙酮尿症（PKU）、G6PD缺乏症、先天性肾上腺皮质增生症、地中海贫血、串联质谱筛查的氨基酸代谢病、有机酸血症、脂肪酸代谢病、激素与内分泌代谢紊乱疾病等）早期诊治有丰富经验，对运用新陈代谢学术解决疾病、促进健康有多年实践经验和独到体会。" +
                    "</p>" +
                    "<p>" +
                    "<h3>教育经历</h3>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1988年毕业于中山医科大学临床医学系（六年制）；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1991-1992年在北京大学第一临床医学院妇儿医院接受“长期新生儿临床专业”及科研培训；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2004年于澳大利亚阿德莱德妇儿医院学习遗传代谢病筛查、串联质谱筛查和诊治；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2005年于北欧四国遗传代谢病筛查学术访问交流；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2009年于德国汉堡医疗中心学习遗传代谢病筛查、串联质谱筛查和诊治。" +
                    "</p>" +
                    "<p>" +
                    "<h3>主要论文</h3>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.参与卫生部《新生儿疾病筛查管理办法》、《新生儿疾病筛查技术规范》、省市《新生儿疾病筛查管理办法》等起草和定稿；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.在国内外相关学术期刊发表筛查SCI论文、专业论文30余篇；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;参编《新生儿疾病筛查》、《遗传代谢病》、《苯丙酮尿症特殊饮食治疗》等专著；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;3.广州地区新生儿G6PD缺乏的早期诊断及其防治；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;4.广州市18年新生儿先天性甲低苯丙酮尿症和葡萄糖-6-磷酸脱氢酶缺乏症筛查；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;5.积极开展遗传性代谢缺陷病新生儿筛查和高危儿筛。" +
                    "</p>"));

        } else {
            // Is the default for any type other than "1", so an unknown value still shows this
            // profile, never a blank screen.
            tv_title.setText("王建平");
            // Section headings here use h2, while the first profile uses h3, so the two profiles'
            // sections look different. The trailing empty string adds nothing to the markup.
            tv_desc.setText(Html.fromHtml("<h2>王建平</h2>" +
                    "<p><h3>学习经历</h3>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "1.1980年9月至1985年7月 滨州医学院医疗系，获学士学位<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "2.1993年9月至1996年7月 北京大学第一医院心内科赵明德教授硕士研究生，获硕士学位<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "3.1998年2月至1998年7月 印度Manipal Heart Foundation学习冠心病介入诊疗技术<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "4.1998年11月至1999年1月先后在美国Layola大学医学中心、Chicago大学医学中心和Stanford大学医学中心学习冠心病介入诊疗技术<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "5.1999年9月至2002年7月 首都医科大学附属北京同仁医院赵明德教授博士研究生" +
                    "</p>" +
                    "<p><h2>工作经历</h2>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "1.1985年7月至1991年3月，山东滨州地区人民医院心内科工作，历任住院医师和主治医师；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "2.1993年至1994年7月 北京大学第一医院心内科，研究生；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "3.1994年7月至2000年12月 首都医科大学附属北京朝阳医院心脏中心，历任主治医师和副主任医师；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "4.2000年12月至2008年，首都医科大学北京同仁医院心血管疾病诊疗中心，主任医师，心血管中心副主任，博士研究生导师；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "5.2009年12月至今，中国人民解放军海军总医院心脏中心，主任医师，心脏中心主任兼心内科主任，博士研究生导师。" +
                    "</p>" +
                    "<p><h2>社会任职</h2>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;1.中国人民解放军心血管专业技术委员会常委；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;2.中国人民解放军海军第九届心管专业技术委员会主任委员；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;3.中国医师协会神经调控专业委员会常委；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;4.中华医学会心血管疾病介入诊疗培训中心委员；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;5.中国医师协会心血管分会结构性心脏病专家委员会常委；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;6.中华医学会心血管内科分会委员；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;7.北京医学会心血管分会委员；<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;8.北京中西医结合会心血管分会委员。" +
                    "</p>" +
                    "<p><h2>专业特长</h2>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "多年来，一直工作在心内科临床工作第一线，擅长心内科疾病的诊疗和处理，尤其是冠心病的现代治疗和射频消融治疗心律失常。1995年以来，共参加了800多例次心内电生理检查和射频消融术，其中独立主持完成350多例次：独立完成或指导他人完成选择性冠状动脉造影25000多例次；独立完成或指导他人完成选择性冠状动脉球囊成形术（PTCA）及支架置入15000多例次；1995年率先在国内开展了全天候模式的急性心肌梗死的急诊介入治疗；1998年率先在国内开展了经皮激光心肌血管重建术，并辅助心外科完成经胸激光心肌血管重建（PTMR）21例；1996年较早地在国内开展了先天性心脏病房间隔缺损和动脉导管未闭的介入治疗工作，2005年较早地在国内开展了先天性心脏病室间隔缺损的介入治疗，迄今，共完成先心病介入治疗650多例次。" +
                    "<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "先后获得国家科技进步二等奖一项，卫生部科技进步二等奖2项，卫生部科技进步三等奖2项，北京市科技进步二等奖2项，北京市科技进步三等奖2项，中华科技进步三等奖1项。" +
                    "<br/>" +
                    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" +
                    "在从事心血管疾病介入诊疗20年多的时间里，为所在医院培养了近30名冠心病介入诊疗骨干，为来所在医院进修学习的全国各级医院培养了240多名技术骨干，利用业余时间帮助全国160多家医院开展了心血管疾病介入诊疗工作。" +
                    "</p>" +
                    ""));
        }
        // Lets the TextView scroll its own Spanned text by touch. It runs after either branch, so
        // both profiles get the same scrolling behaviour.
        tv_desc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }
}

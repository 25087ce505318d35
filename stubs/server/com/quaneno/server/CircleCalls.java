// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Mother circle calls: posts, comments, likes, circles, notices. The seed (seed/circle.json) holds
 * members, circles, posts (newest first), comments and likes; counts, is_zan, is_collection and the
 * notices are worked out from them for the user who asks. A comment's parent_id is "0"; a reply's
 * is the comment it belongs under.
 */
public class CircleCalls {

	private final LdServer server;
	private final JSONObject members;
	private final JSONArray communities;
	private final JSONObject friends;
	/** Posts and comments, newest first. */
	private final List<JSONObject> posts = new ArrayList<JSONObject>();
	private final List<JSONObject> replies = new ArrayList<JSONObject>();
	/** Likes, newest first: {member_id, post_id, reply_id ("" for the post), time}. */
	private final List<JSONObject> zans = new ArrayList<JSONObject>();

	CircleCalls(LdServer server) {
		this.server = server;
		JSONObject seed = LdServer.seed("circle");
		members = seed.optJSONObject("members");
		communities = seed.optJSONArray("communities");
		friends = seed.optJSONObject("friends");
		addAll(posts, seed.optJSONArray("posts"));
		addAll(replies, seed.optJSONArray("replies"));
		addAll(zans, seed.optJSONArray("zans"));

		server.register("getPost", (params, files) -> {
			String type = params.get("type");
			String user = params.get("userid");
			JSONArray friendIds = user == null ? null : friends.optJSONArray(user);
			JSONArray all = new JSONArray();
			for (JSONObject post : posts) {
				if ("2".equals(type) ? "1".equals(post.optString("is_hot"))
						: !"3".equals(type) || (friendIds != null && contains(friendIds, post.optString("member_id")))) {
					all.put(post(post, user));
				}
			}
			return LdServer.page(all, params);
		});
		server.register("getMyPost", (params, files) -> {
			String user = LdServer.need(params, "userid");
			JSONArray all = new JSONArray();
			if ("2".equals(params.get("type"))) {
				List<String> kids = server.collections.kids("3");
				for (int i = kids.size() - 1; i >= 0; i--) {
					JSONObject post = find(posts, kids.get(i));
					if (post != null) {
						all.put(post(post, user));
					}
				}
			} else {
				for (JSONObject post : posts) {
					if (user.equals(post.optString("member_id"))) {
						all.put(post(post, user));
					}
				}
			}
			return LdServer.page(all, params);
		});
		server.register("deletePost", (params, files) -> {
			JSONObject post = mustFind(posts, LdServer.need(params, "post_id"), "帖子不存在");
			if (!post.optString("member_id").equals(params.get("userid"))) {
				throw new LdServer.Failure("只能删除自己的帖子");
			}
			posts.remove(post);
			return null;
		});
		server.register("getPostDetail", (params, files) -> {
			JSONObject post = mustFind(posts, LdServer.need(params, "post_id"), "帖子不存在");
			post.put("views", post.optInt("views") + 1);
			JSONObject out = post(post, params.get("userid"));
			out.put("pulish_time", post.optString("publish_time"));
			out.put("is_zan", zan(params.get("userid"), post.optString("id"), "") == null ? "0" : "1");
			out.put("is_collection", server.collections.has("3", post.optString("id")) ? "1" : "0");
			JSONObject data = new JSONObject();
			data.put("post", out);
			return data;
		});
		server.register("getPostReply", (params, files) -> {
			String postId = LdServer.need(params, "post_id");
			String parent = "1".equals(params.get("type")) ? LdServer.need(params, "parent_id") : "0";
			JSONArray all = new JSONArray();
			for (JSONObject reply : replies) {
				if (postId.equals(reply.optString("post_id")) && parent.equals(reply.optString("parent_id"))) {
					all.put(reply(reply, params.get("userid")));
				}
			}
			return LdServer.page(all, params);
		});
		server.register("addPostReply", (params, files) -> {
			JSONObject post = mustFind(posts, LdServer.need(params, "post_id"), "帖子不存在");
			String type = LdServer.need(params, "type");
			JSONObject reply = new JSONObject();
			reply.put("id", server.newId());
			reply.put("post_id", post.optString("id"));
			reply.put("member_id", LdServer.need(params, "userid"));
			reply.put("content", LdServer.need(params, "content"));
			reply.put("re_time", now());
			if ("1".equals(type)) {
				reply.put("parent_id", "0");
				reply.put("to_member_id", post.optString("member_id"));
			} else if ("2".equals(type) || "3".equals(type)) {
				JSONObject to = mustFind(replies, LdServer.need(params, "reply_id"), "评论不存在");
				reply.put("parent_id", "0".equals(to.optString("parent_id")) ? to.optString("id") : to.optString("parent_id"));
				reply.put("reply_id", to.optString("id"));
				String toMember = params.get("to_member_id");
				reply.put("to_member_id", toMember == null || toMember.isEmpty() ? to.optString("member_id") : toMember);
			} else {
				throw new LdServer.Failure("评论类型不正确");
			}
			replies.add(0, reply);
			return null;
		});
		server.register("addPostZan", (params, files) -> {
			String user = LdServer.need(params, "userid");
			JSONObject post = mustFind(posts, LdServer.need(params, "post_id"), "帖子不存在");
			String replyId = "2".equals(params.get("type")) ? LdServer.need(params, "reply_id") : "";
			if (!replyId.isEmpty()) {
				mustFind(replies, replyId, "评论不存在");
			}
			if (zan(user, post.optString("id"), replyId) != null) {
				throw new LdServer.Failure("已经赞过了");
			}
			JSONObject zan = new JSONObject();
			zan.put("member_id", user);
			zan.put("post_id", post.optString("id"));
			zan.put("reply_id", replyId);
			zan.put("time", now());
			zans.add(0, zan);
			return null;
		});
		server.register("deletePostZan", (params, files) -> {
			String replyId = params.get("reply_id");
			JSONObject zan = zan(LdServer.need(params, "userid"), LdServer.need(params, "post_id"),
					replyId == null ? "" : replyId);
			if (zan == null) {
				throw new LdServer.Failure("还没有赞过");
			}
			zans.remove(zan);
			return null;
		});
		server.register("getCommunityList", (params, files) -> {
			JSONObject data = new JSONObject();
			data.put("list", communities);
			return data;
		});
		server.register("addPost", (params, files) -> addPost(params));
		server.register("getMyCommunityMessage", (params, files) -> {
			String user = LdServer.need(params, "userid");
			JSONArray all = new JSONArray();
			if ("2".equals(params.get("type"))) {
				for (JSONObject zan : zans) {
					JSONObject post = find(posts, zan.optString("post_id"));
					JSONObject reply = zan.optString("reply_id").isEmpty() ? null : find(replies, zan.optString("reply_id"));
					String owner = reply != null ? reply.optString("member_id") : post == null ? "" : post.optString("member_id");
					if (post != null && user.equals(owner) && !user.equals(zan.optString("member_id"))) {
						all.put(notice(post, zan.optString("member_id"), zan.optString("time"),
								reply == null ? "赞了你的帖子" : "赞了你的评论", reply));
					}
				}
			} else {
				for (JSONObject reply : replies) {
					JSONObject post = find(posts, reply.optString("post_id"));
					if (post != null && user.equals(reply.optString("to_member_id"))
							&& !user.equals(reply.optString("member_id"))) {
						JSONObject notice = notice(post, reply.optString("member_id"), reply.optString("re_time"),
								reply.optString("content"), find(replies, reply.optString("reply_id")));
						notice.put("reply_id", reply.optString("id"));
						notice.put("parent_id", "0".equals(reply.optString("parent_id")) ? reply.optString("id")
								: reply.optString("parent_id"));
						all.put(notice);
					}
				}
			}
			return LdServer.page(all, params);
		});
		server.register("getPostListByMemberId", (params, files) -> {
			String memberId = LdServer.need(params, "member_id");
			JSONObject member = members.optJSONObject(memberId);
			if (member == null) {
				throw new LdServer.Failure("用户不存在");
			}
			JSONArray all = new JSONArray();
			int zanCount = 0;
			for (JSONObject post : posts) {
				if (memberId.equals(post.optString("member_id"))) {
					JSONObject out = post(post, params.get("userid"));
					zanCount += out.optInt("zan_count");
					all.put(out);
				}
			}
			JSONObject data = LdServer.page(all, params);
			data.put("member", member);
			data.put("post_count", String.valueOf(all.length()));
			data.put("zan_count", String.valueOf(zanCount));
			return data;
		});
	}

	private Object addPost(Map<String, String> params) throws Exception {
		String communityId = params.get("community_id");
		JSONObject community = null;
		for (int i = 0; communityId != null && i < communities.length(); i++) {
			if (communityId.equals(communities.getJSONObject(i).optString("community_id"))) {
				community = communities.getJSONObject(i);
			}
		}
		if (community == null) {
			throw new LdServer.Failure("请选择圈子");
		}
		StringBuilder images = new StringBuilder();
		for (String path : server.uploads.paths(params.get("images"))) {
			images.append(images.length() == 0 ? "" : ",").append(path);
			java.awt.image.BufferedImage picture = javax.imageio.ImageIO
					.read(new ByteArrayInputStream(server.file("image/" + path)));
			if (picture != null) {
				images.append("-").append(picture.getWidth()).append("*").append(picture.getHeight()).append("-0-0");
			}
		}
		JSONObject post = new JSONObject();
		post.put("id", server.newId());
		post.put("member_id", LdServer.need(params, "userid"));
		post.put("community_id", communityId);
		post.put("title", LdServer.need(params, "title"));
		post.put("content", LdServer.need(params, "content"));
		post.put("images", images.toString());
		post.put("publish_time", now());
		post.put("views", 0);
		posts.add(0, post);
		return null;
	}

	/** A post as the lists and the detail read it, for the user who asks. */
	private JSONObject post(JSONObject post, String user) throws Exception {
		JSONObject out = new JSONObject(post.toString());
		JSONObject member = member(post.optString("member_id"));
		out.put("member_name", member.optString("nickname"));
		out.put("imgurl", member.optString("imgurl"));
		int zanCount = 0;
		for (JSONObject zan : zans) {
			if (zan.optString("post_id").equals(post.optString("id")) && zan.optString("reply_id").isEmpty()) {
				zanCount++;
			}
		}
		int replyCount = 0;
		for (JSONObject reply : replies) {
			if (reply.optString("post_id").equals(post.optString("id"))) {
				replyCount++;
			}
		}
		out.put("zan_count", String.valueOf(zanCount));
		out.put("reply_count", String.valueOf(replyCount));
		out.put("views", String.valueOf(post.optInt("views")));
		for (int i = 0; i < communities.length(); i++) {
			if (communities.getJSONObject(i).optString("community_id").equals(post.optString("community_id"))) {
				out.put("community_name", communities.getJSONObject(i).optString("name"));
			}
		}
		return out;
	}

	/** A comment or reply as getPostReply answers it. */
	private JSONObject reply(JSONObject reply, String user) throws Exception {
		JSONObject out = new JSONObject(reply.toString());
		JSONObject member = member(reply.optString("member_id"));
		out.put("member_name", member.optString("nickname"));
		out.put("imgurl", member.optString("imgurl"));
		out.put("to_member_name", member(reply.optString("to_member_id")).optString("nickname"));
		int replyCount = 0;
		for (JSONObject other : replies) {
			if (other.optString("parent_id").equals(reply.optString("id"))) {
				replyCount++;
			}
		}
		int zanCount = 0;
		for (JSONObject zan : zans) {
			if (zan.optString("reply_id").equals(reply.optString("id"))) {
				zanCount++;
			}
		}
		out.put("reply_count", String.valueOf(replyCount));
		out.put("zan_count", String.valueOf(zanCount));
		out.put("is_zan", zan(user, reply.optString("post_id"), reply.optString("id")) == null ? "0" : "1");
		if (!out.has("imageList")) {
			out.put("imageList", new JSONArray());
		}
		return out;
	}

	/** A comment or like notice: who, when, what, on which post; to_content is the user's own comment it answers. */
	private JSONObject notice(JSONObject post, String memberId, String time, String content, JSONObject mine)
			throws Exception {
		JSONObject member = member(memberId);
		JSONObject notice = new JSONObject();
		notice.put("post_id", post.optString("id"));
		notice.put("member_id", memberId);
		notice.put("member_name", member.optString("nickname"));
		notice.put("imgurl", member.optString("imgurl"));
		notice.put("re_time", time);
		notice.put("content", content);
		notice.put("to_content", mine == null ? "" : mine.optString("content"));
		notice.put("to_member_name", mine == null ? "" : member(mine.optString("member_id")).optString("nickname"));
		notice.put("images", post.optString("images"));
		notice.put("title", post.optString("title"));
		notice.put("post_content", post.optString("content"));
		notice.put("reply_id", mine == null ? "" : mine.optString("id"));
		notice.put("parent_id", mine == null ? "" : "0".equals(mine.optString("parent_id")) ? mine.optString("id")
				: mine.optString("parent_id"));
		return notice;
	}

	private JSONObject member(String id) {
		JSONObject member = members.optJSONObject(id);
		return member == null ? new JSONObject() : member;
	}

	/** The user's like of a post (replyId "") or of a comment, or null. */
	private JSONObject zan(String user, String postId, String replyId) {
		for (JSONObject zan : zans) {
			if (zan.optString("member_id").equals(user) && zan.optString("post_id").equals(postId)
					&& zan.optString("reply_id").equals(replyId)) {
				return zan;
			}
		}
		return null;
	}

	private static JSONObject find(List<JSONObject> list, String id) {
		for (JSONObject item : list) {
			if (item.optString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static JSONObject mustFind(List<JSONObject> list, String id, String missing) throws LdServer.Failure {
		JSONObject item = find(list, id);
		if (item == null) {
			throw new LdServer.Failure(missing);
		}
		return item;
	}

	private static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static void addAll(List<JSONObject> list, JSONArray array) {
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The posts, newest first (for tests: what the feed should show). */
	public List<JSONObject> posts() {
		return posts;
	}
}

/*
 * Builds the send endpoint URL for the message platform, and turns a MessageInfo whose content is
 * a JSON object into the request map for the wechatZW platform. getPlatformJson picks a builder by
 * platform name; getWechatZWJson parses msgContent with fastjson, checks the required fields and
 * fills in defaults. It then appends caller and conversation parameters to the article link and
 * serialises a one-article news message. Every failure, from a missing field to unparsable
 * content, gives null rather than an exception.
 */
package com.aldelin.messagecenter.api.constant;

import com.alibaba.fastjson.JSON;
import com.aldelin.messagecenter.api.MessageInfo;
import com.aldelin.messagecenter.api.util.StringUtil;
import com.aldelin.messagecenter.api.wechatzw.MessagePicAndText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：消息平台常量类
 */
public class AppcloudConstant {
	/**
	 * 发送消息请求接口
	 */
	public static final String SendMsgUri = "/web/appcloud/api/third/platform/message/sendMultiPlatform";
	/**
	 * 支持的消息平台（作为枚举处理）
	 */
	public static final String[] MSG_Platforms = new String[] { "wechatZW" };

	/**
	 * One trailing slash is stripped from rootUrl so the join does not double it; a root ending in
	 * ':28182/' gives ':28182' followed by SendMsgUri. Any '{platform}' text in the joined string
	 * is replaced by platform, and a null root returns null.
	 */
	public static final String getFullUrl(String rootUrl, String platform) {
		if (rootUrl == null)
			return null;
		if (rootUrl.endsWith("/"))
			rootUrl = rootUrl.substring(0, rootUrl.length() - 1);
		return (rootUrl + SendMsgUri).replaceAll("\\{platform\\}", platform);
	}

	/**
	 * Only 'wechatZW', with case ignored, is recognised; any other name, including null, gives
	 * null.
	 */
	public static Map<String, String> getPlatformJson(MessageInfo info, String platform) {
		if ("wechatZW".equalsIgnoreCase(platform))
			return getWechatZWJson(info);

		return null;
	}

	public static Map<String, String> getWechatZWJson(MessageInfo info) {
		if (info == null)
			return null;
		String content = info.getMsgContent();
		if (StringUtil.isEmpty(content))
			return null;
		// 解析内容，构造json
		try {
			// On success the map holds exactly two entries: 'appKey' and 'json', the serialised
			// MessagePicAndText.
			Map<String, String> result = new HashMap<String, String>();
			// Content that is not a JSON object, or a required field that is not a string, throws
			// inside this try and ends in null through the catch.
			Map<String, Object> map = JSON.parseObject(content, Map.class);
			String appKey = (String) map.get("appKey");
			if (StringUtil.isEmpty(appKey))
				return null;
			result.put("appKey", appKey);

			String title = (String) map.get("title");
			if (StringUtil.isEmpty(title))
				title = "视频呼叫";

			String description = (String) map.get("description");
			if (StringUtil.isEmpty(description))
				description = "视频呼叫";

			String url = (String) map.get("url");
			if (StringUtil.isEmpty(url))
				return null;
			String picurl = (String) map.get("picurl");

			String btntxt = (String) map.get("btntxt");
			if (StringUtil.isEmpty(btntxt))
				btntxt = "响应视频通话";

			String convId = (String) map.get("convId");
			if (StringUtil.isEmpty(convId))
				return null;

			String sourceId = (String) map.get("sourceId");
			if (StringUtil.isEmpty(sourceId))
				return null;
			String targetId = (String) map.get("targetId");
			if (StringUtil.isEmpty(targetId))
				return null;

			// status defaults to "4". A string is used as is and a number through its string form,
			// so 4 becomes "4". An empty string leaves the status parameter out.
			String sStatus = "4";
			Object status = map.get("status");
			if (status instanceof String) {
				sStatus = (String) status;
			} else if (status instanceof Number) {
				sStatus = (Number) status + "";
			}

			StringBuffer params = new StringBuffer();
			params.append("userId=");
			params.append(sourceId);
			params.append("&targetId=");
			params.append(targetId);
			if (!StringUtil.isEmpty(sStatus)) {
				params.append("&status=");
				params.append(sStatus);
			}
			params.append("&convId=");
			params.append(convId);

			// Parameters join the link with '&' if it already has a query, otherwise with '?'. For
			// url 'page?a=ss', sourceId S, targetId T, status 4 and convId C, the link becomes
			// 'page?a=ss&userId=S&targetId=T&status=4&convId=C'.
			String url1;
			if (url.contains("?"))
				url1 = url + "&" + params.toString();
			else
				url1 = url + "?" + params.toString();

			// --------------构造MessagePicAndText---------------
			MessagePicAndText messagePicAndText = new MessagePicAndText();
			// The message goes to targetId as a news message with a single article; picurl may be
			// null.
			messagePicAndText.setMsgtype("news");
			messagePicAndText.setTouser(targetId);
			List<MessagePicAndText.Articles> articleList = new ArrayList<MessagePicAndText.Articles>();
			MessagePicAndText.Articles articles = new MessagePicAndText.Articles();
			articleList.add(articles);
			articles.setTitle(title);
			articles.setDescription(description);
			articles.setUrl(url1);
			articles.setPicurl(picurl);
			articles.setBtntxt(btntxt);
			MessagePicAndText.News news = new MessagePicAndText.News();
			news.setArticles(articleList);
			messagePicAndText.setNews(news);
			result.put("json", JSON.toJSONString(messagePicAndText));
			return result;
		} catch (Exception e) {
			// 内容格式不正确时返回null
		}
		return null;
	}

	/**
	 * Prints the URL for a sample root, then parses a sample MessageInfo whose msgContent is
	 * itself JSON text and prints the map getWechatZWJson returns.
	 */
	public static void main(String[] args) {
		System.out.println(getFullUrl("http://msgcenter.example:28182/", "wechatZW"));

		String json = "{\"mgsId\":\"1\",\"namespace\":\"com.tianque.message.user\",\"clientNamespace\":\"YOUR_APP_ID\",\"targetClientId\":[\"0c7de5c0-cd71-1b29-7b8e-13e8f3cd445b\"],\"msgType\":\"callvideo\",\"msgContent\":\"{\\\"convId\\\":\\\"b7197167-79d8-a422-2e65-d1e2e19d1ca4\\\",\\\"status\\\":4,\\\"sourceId\\\":\\\"ca3d26dc-d165-eb96-364c-7faa255aea5c\\\",\\\"targetId\\\":\\\"demouser\\\",\\\"appKey\\\":\\\"YOUR_APP_KEY\\\",\\\"conversationType\\\":\\\"1\\\",\\\"title\\\":\\\"测试视频呼叫\\\",\\\"description\\\":\\\"测试视频呼叫描述\\\",\\\"url\\\":\\\"http://demo.example/?a=ss\\\",\\\"picurl\\\":\\\"http://msgcenter.example:19081/tqOssManager/getObjectByUri//png/2019/10/17/165420759225.png?auther=e3A6InpqcGluZ2FudG5nIixvcDoiVFFGUyIsYjoiYXBwY2xvdWQiLGFrOiJNN25ESmVzY3l2dkJRdFcxIixhczoiTGt5NjBZT1Q5WFM0NGtLelVDOWY5MllXS0tHbTZxVG0ifQ==&w=100&h=100\\\",\\\"btntxt\\\":\\\"点击响应视频通话\\\"}\"}";

		MessageInfo info = JSON.parseObject(json, MessageInfo.class);

		Map<String, String> msg = AppcloudConstant.getWechatZWJson(info);
		System.out.println(JSON.toJSONString(msg));
	}
}

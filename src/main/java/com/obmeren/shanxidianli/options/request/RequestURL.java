/*
 * Builds the full server address for each request by joining the shared HTTP base, a fixed path
 * and any ids the caller passes. Every method reads the static HTTP and code fields at call time,
 * so changing either one changes all later addresses. The per-user addresses also read
 * UserInfo.userId at call time. Arguments go into the path or query string as given, with no
 * encoding.
 */
package com.obmeren.shanxidianli.options.request;

import com.obmeren.shanxidianli.pojo.login.UserInfo;

public class RequestURL {

    /**
     * Shared base address with no trailing slash; every path below begins with "/".
     */
    public static String HTTP = "http://power-news.example:7001";
    /**
     * Joined into the version, article-list and login addresses, so changing it affects all three.
     */
    public static String code = "1001";

    // 版本更新
    public static String getCheckUpdateUrl() {
        // With code "1001" this gives HTTP + "/dianli/m/version-1001.html".
        return HTTP + "/dianli/m/version-" + code + ".html";
    }

    // 第一次加载上报手机信息
    public static String getFirstCount() {
        return HTTP + "/dianli/m/phoneInformations.html";
    }

    // 第一次加载一键登录
    public static String getFirstLogin() {
        return HTTP + "/dianli/m/autoenrollment.html";
    }

    // 获取类别新闻
    public static String getDefaltNewsList(String categoryid, String pageNo,
            String pageSize) {
        // categoryid "7", pageNo "1", pageSize "20" give HTTP +
        // "/dianli/m/articles-list-7-1001.html?pageNo=1&pageSize=20".
        return HTTP + "/dianli/m/articles-list-" + categoryid + "-" + code
                + ".html" + "?pageNo=" + pageNo + "&pageSize=" + pageSize;
    }

    // 获取专题
    public static String getZhuanTi() {
        return HTTP + "/dianli/m/categoryListByParent-3-3.html";
    }

    // 获取一线
    public static String getYixian() {
        return HTTP + "/dianli/m/categoryListByParent-4-3.html";
    }

    // 获取文化
    public static String getWenhua() {
        return HTTP + "/dianli/m/categoryListByParent-5-3.html";
    }

    // 搜索新闻 /dianli/m/sousuo.html
    public static String getSearchNewsList() {
        return HTTP + "/dianli/m/sousuo.html";
    }

    // 获取新闻详情
    public static String getNewsDetail(String articleId) {
        return HTTP + "/dianli/f/viewOnMobile-" + articleId + ".html";
    }

    // 投票 选项
    public static String posttitleLists(String id) {
        return HTTP + "/dianli/f/posttitleLists-" + id + ".html";
    }

    // 获取视频详情
    public static String getVideoDetail(String articleId) {
        return HTTP + "/dianli/f/linkOnMobile-" + articleId + ".html";
    }

    // 手机是否已注册
    public static String getPhone(String phonenumber) {
        return HTTP + "/dianli/m/validatePhone-" + phonenumber + ".html";
    }

    // 获取我的关注列表
    public static String getMyAttention(String pageNo) {
        // The user id is read when the method is called, and the page size is always 10.
        return HTTP + "/dianli/m/articleListfindByUserId-" + UserInfo.userId
                + ".html?pageNo=" + pageNo + "&pageSize=10";
    }

    // 关注某条新闻
    public static String getAttentionAdd(String articleId) {
        // The user id comes first and the article id second, separated by a hyphen; the delete and
        // praise addresses use the same order.
        return HTTP + "/dianli/m/articlesSave-" + UserInfo.userId + "-"
                + articleId + ".html";
    }

    // 取消关注某条新闻
    public static String getAttentionDelete(String articleId) {
        return HTTP + "/dianli/m/articlesDelete-" + UserInfo.userId + "-"
                + articleId + ".html";
    }

    // 点赞
    public static String getPraise(String articleId) {
        return HTTP + "/dianli/m/praiseSave-" + UserInfo.userId + "-"
                + articleId + ".html";
    }

    // 新用户注册短信通知
    public static String getNewRegister(String phoneName) {
        return HTTP + "/dianli/m/registervalidateUser-" + phoneName + ".html";
    }

    // 注册账号
    public static String RegisterUserInfo() {
        return HTTP + "/dianli/m/registerUser.html";
    }

    // 登录
    public static String getLogin() {
        // Here code goes in as a query parameter instead of into the path.
        return HTTP + "/dianli/m/login.html?code=" + code;

    }

    // logout
    public static String getLogout() {
        return HTTP + "/dianli/m/version-" + code + ".html";

    }

    // 忘记密码发送密码到手机
    public static String getNewPwd(String phone) {
        return HTTP + "/dianli/m/chongzhimima-" + phone + ".html";
    }

    //重置密码
    public static String getNewPwdchongzhi() {
        return HTTP + "/dianli/m/findPasswordbyphone.html";
    }

    // 广告页——下载页
    public static String getHomeAds() {
        // Always asks for the first page, with three items.
        return HTTP + "/dianli/m/dynamicHotspotlist.html?pageNo=1&pageSize=3";
    }

    // 获取投票
    public static String getVote() {
        return HTTP + "/dianli/m/getPostTitle.html";
    }

    // 提交投票
    public static String postVote() {
        return HTTP + "/dianli/m/setPostChooseHits.html";
    }

    // 意见反馈
    public static String getOpition() {
        // This is the only address here without the ".html" suffix.
        return HTTP + "/dianli/m/feedback";
    }

}

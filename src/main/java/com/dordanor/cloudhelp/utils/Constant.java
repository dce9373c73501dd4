/*
 * Collects the server endpoint addresses as static strings, each formed by appending a page path
 * to the shared base address.
 */
package com.dordanor.cloudhelp.utils;

/**
 * Each endpoint is concatenated from URL once, when the class initializes and in declaration
 * order, so assigning a new value to URL afterwards leaves every endpoint built on the old base;
 * since no field is final, any code can also overwrite a single endpoint on its own.
 */
public class Constant {

    /**
     * 服务器地址
     */
    public static String URL = "https://app.example/";

    /**
     * 发送验证码
     */
    public static String SEND_CODE = URL + "App/Rank/CodeSend.aspx";
    /**
     * 完整注册
     */
    public static String REGISTER = URL + "APP/Rank/Register.aspx";
    /**
     * 登录
     */
    public static String LOGIN = URL + "App/Rank/Login.aspx";
    /**
     * 联合登录
     */
    public static String UnionLogin = URL + "App/Rank/UnionLogin.aspx";
    /**
     * 忘记密码
     */
    public static String FORGET_PASSWORD = URL + "APP/Rank/ForgetPsd.aspx";
    /**
     * 用户信息
     */
    public static String USER_INFO = URL + "App/Rank/userInfor.aspx";
    /**
     * 入库
     */
    public static String ADD_URL = URL + "App/Rank/AddUrl.aspx";


    /**
     * 入司
     */
    public static String ADD_URL_Site = URL + "App/Rank/Words.aspx";
    /**
     * 是否被关注过
     */
    public static String IS_FOCUS = URL + "App/Rank/addFocus.aspx";

    /**
     * 添加关注词
     */
    public static String ADD_WORDS = URL + "App/Rank/AddWords.aspx";


    /**
     * 删除关注
     */
    public static String DELETE_URL = URL + "App/Rank/Delete.aspx";
    /**
     * 关注列表
     */
    public static String FOCUS_URL_LIST = URL + "App/Rank/Focus.aspx";

    /**
     * 拿已经购买的网站和词
     */
    public static String GET_WEB_WORDS = URL + "App/Rank/getWebWords.aspx";
    /**
     * 等级列表
     */
    public static String GRADE_LIST = URL + "App/User/Grade.aspx";

    /**
     * 支付宝支付
     */
    public static String ALI_PAY = URL + "APP/AliPayment/Signature.aspx";
    /**
     * 购买列表
     */
    public static String GOUMAI_LIST = URL + "App/User/Renewal.aspx";


}

/*
 * Carries the signed-in user's profile and credentials as public fields. saveUser builds one from
 * login data, marks it valid and hands it to MyApplication.setSession, and fromApplication reads
 * the session back through getSession. isValid is false for a newly constructed user and becomes
 * true only through saveUser or setValid.
 */
package com.project.mocha_patient.session;

import android.app.Application;

import com.project.mocha_patient.common.MyApplication;

/**
 * 登录后没有被注销前的用户保存的用户信息
 */
public final class LoginUser {
    public String firstName = "";
    public String lastName = "";
    public String accountId = "";

    /**************************** important fields **********************************/
    public String username = "";
    public String token = "";
    /********************************************************************************/
    public String email = "";
    /**
     * Defaults to 150 with the no-argument constructor; the full constructor stores the caller's
     * value instead.
     */
    public int weight = 150;
    public String headImage = "";


    /**************************** important fields **********************************/
    public boolean isValid = false;
    public boolean enableMusicTherapy = false;
    /********************************************************************************/

    /**
     * 默认构造函数
     */
    public LoginUser() {
    }

    /**
     * 构造一个用户信息
     *
     * @param fisrtName          名
     * @param lastName           姓
     * @param accountId          账户ID
     * @param username           dashboard的用户名
     * @param token              密码，或者 token
     * @param email              邮箱
     * @param weight             体重
     * @param enableMusicTherapy 是否使用音乐治疗
     */
    public LoginUser(String fisrtName, String lastName, String accountId, String username, String token, String email, int weight, boolean enableMusicTherapy) {
        // headImage stays empty and isValid stays false; callers set these afterwards as needed.
        this.firstName = fisrtName;
        this.lastName = lastName;
        this.accountId = accountId;
        this.username = username;
        this.token = token;
        this.email = email;
        this.weight = weight;
        this.enableMusicTherapy = enableMusicTherapy;
    }

    /**
     * 从 App 缓存里面读入用户
     *
     * @param application 应用上下文
     * @return LoginUser
     */
    public static LoginUser fromApplication(Application application) {
        // Works only when the application object is a MyApplication; any other Application fails
        // the cast with ClassCastException.
        return ((MyApplication) application).getSession();
    }

    /**
     * 保存用户
     *
     * @param app                上下文
     * @param accountId          mosquitto中的用户名
     * @param username           有效的用户名
     * @param firstName          名
     * @param lastName           姓
     * @param password           密码
     * @param email              email
     * @param weight             体重
     * @param enableMusicTherapy 是否使用音乐治疗
     */
    public static void saveUser(Application app,
                                String accountId,
                                String username,
                                String firstName,
                                String lastName,
                                String password,
                                String email,
                                int weight,
                                boolean enableMusicTherapy) {
        MyApplication application = (MyApplication) (app);
        // The password argument becomes the token field, which IncentiveFragment sends with its
        // ranking request.
        LoginUser user = new LoginUser(firstName, lastName, accountId, username, password, email, weight, enableMusicTherapy);
        // Marked valid before it is stored, so the session holds a ready user from the moment it
        // is set.
        user.isValid = true;
        application.setSession(user);
    }

    // =======================================================================
    public boolean isValid() {
        return isValid;
    }

    /**
     * Lets other code mark the session invalid without discarding the other fields.
     */
    public void setValid(boolean valid) {
        isValid = valid;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of all ten fields.
        return "LoginUser{" +
                "fisrtName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", accountId='" + accountId + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", email='" + email + '\'' +
                ", weight=" + weight +
                ", headImage='" + headImage + '\'' +
                ", isValid=" + isValid +
                ", enableMusicTherapy=" + enableMusicTherapy +
                '}';
    }
}

/*
 * Account data: the login reply's data block (uid, token, telephone, IDcard, floating and the
 * Base64 channel_ext) plus the locally kept user name and password hash. telephone == 1 asks for
 * phone binding and IDcard == 1 for real-name verification; floating == 1 shows the floating view.
 */
package com.garmevex.sdklib.auth;

import com.garmevex.sdklib.comm.bean.BaseResp;

import java.util.Map;

public class UserInfo extends BaseResp {

    private String uid;
    private String token;
    private String username;
    private String password;
    private int telephone;
    private int IDcard;
    private int floating;
    private String channel_ext;
    /**
     * channel_ext decoded into key/value pairs by ResponseParser.
     */
    private Map<String, String> channelExt;

    public UserInfo() {
    }

    /**
     * Saved account as read from the local database.
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public UserInfo(String username, String password, String uid, String token) {
        this.username = username;
        this.password = password;
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getTelephone() {
        return telephone;
    }

    public int getIDcard() {
        return IDcard;
    }

    public int getFloating() {
        return floating;
    }

    public String getChannel_ext() {
        return channel_ext;
    }

    public void setChannelExt(Map<String, String> channelExt) {
        this.channelExt = channelExt;
    }

    @Override
    public String toString() {
        return super.toString() + ", UserInfo{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", username='" + username + '\'' +
                ", telephone=" + telephone +
                ", IDcard=" + IDcard +
                ", floating=" + floating +
                ", channel_ext='" + channel_ext + '\'' +
                ", channelExt=" + channelExt +
                '}';
    }
}

/*
 * Holds an id, a courier id and a token as plain strings, set together by the constructor or one
 * at a time by the setters; no value is checked or derived.
 */
package app.dkd.com.dikuaidi.messagecenter.bean;

public class PushReadState {
    String Id;
    String Id_Courier;
    String Token;

    public PushReadState(String id, String id_Courier, String token) {
        Id = id;
        Id_Courier = id_Courier;
        Token = token;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getId_Courier() {
        return Id_Courier;
    }

    public void setId_Courier(String id_Courier) {
        Id_Courier = id_Courier;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}

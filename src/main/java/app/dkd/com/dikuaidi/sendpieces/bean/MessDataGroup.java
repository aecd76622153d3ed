/*
 * Serializable holder for a group-send summary, each field behind a getter and setter. It mixes
 * String counts, a long timestamp, and display strings for that time and the group time. It also
 * holds a resent value, the message text and an int kinds value.
 */
package app.dkd.com.dikuaidi.sendpieces.bean;

import java.io.Serializable;

/**
 * The fields are package-private, so classes in this package can read and write them directly
 * without the accessors.
 */
public class MessDataGroup implements Serializable {
    /**
     * The counts are Strings, so any arithmetic on them needs parsing first.
     */
    String countpople;
    String receive_poople; // 已接收
    String not_receive_popole; // 未接收
    long currentiome; // 上次发件时间时间戳
    String specific_time; // 上次发件时间的文字显示
    String datetime; // 群发时间;
    String resent;
    String context;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getCurrentiome() {
        return currentiome;
    }

    public void setCurrentiome(long currentiome) {
        this.currentiome = currentiome;
    }

    /**
     * Declared among the accessors, yet it is a package-private field like the rest and defaults
     * to 0.
     */
    int kinds;

    public int getKinds() {
        return kinds;
    }

    public void setKinds(int kinds) {
        this.kinds = kinds;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getCountpople() {
        return countpople;
    }

    public void setCountpople(String countpople) {
        this.countpople = countpople;
    }

    public String getReceive_poople() {
        return receive_poople;
    }

    public void setReceive_poople(String receive_poople) {
        this.receive_poople = receive_poople;
    }

    public String getNot_receive_popole() {
        return not_receive_popole;
    }

    public void setNot_receive_popole(String not_receive_popole) {
        this.not_receive_popole = not_receive_popole;
    }

    public String getSpecific_time() {
        return specific_time;
    }

    public void setSpecific_time(String specific_time) {
        this.specific_time = specific_time;
    }

    public String getResent() {
        return resent;
    }

    public void setResent(String resent) {
        this.resent = resent;
    }

    /**
     * Prints all nine fields; currentiome shows as its raw long value next to the text in
     * specific_time.
     */
    @Override
    public String toString() {
        return "MessDataGroup{" +
                "countpople='" + countpople + '\'' +
                ", receive_poople='" + receive_poople + '\'' +
                ", not_receive_popole='" + not_receive_popole + '\'' +
                ", currentiome=" + currentiome +
                ", specific_time='" + specific_time + '\'' +
                ", datetime='" + datetime + '\'' +
                ", resent='" + resent + '\'' +
                ", context='" + context + '\'' +
                ", kinds=" + kinds +
                '}';
    }
}

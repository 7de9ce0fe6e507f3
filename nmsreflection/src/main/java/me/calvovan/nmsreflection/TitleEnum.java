/*
 * Names the title packet actions; each value string is the field that createTitlePacket reads from
 * EnumTitleAction.
 */
package me.calvovan.nmsreflection;

public enum TitleEnum {

    CLEAR("CLEAR"),
    RESET("RESET"),
    SUBTITLE("SUBTITLE"),
    TITLE("TITLE"),
    TIMES("TIMES");

    String value;

    TitleEnum(String value){
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}

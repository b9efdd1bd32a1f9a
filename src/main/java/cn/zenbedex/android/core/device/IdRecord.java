package cn.zenbedex.android.core.device;

public class IdRecord {

  int code;

  String value;

  String channel;

  String extra;

  public IdRecord(int code, String value, String channel, String extra) {
    this.code = code;
    this.value = value;
    this.channel = channel;
    this.extra = extra;
  }

  int getCode() {
    return code;
  }

  String getValue() {
    return value;
  }

  String getChannel() {
    return channel;
  }

  String getExtra() {
    return extra;
  }
}

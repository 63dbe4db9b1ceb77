// Stand-in for JPush's CmdMessage: the result of a command.
package cn.jpush.android.api;

public class CmdMessage {
  public int errorCode;
  public String msg;
}

// Stand-in for OPPO's (HeyTap) SubscribeResult: one entry of a tag, alias or account result; the
// app reads none of its members.
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}

// Stand-in for Baidu Mobile Stats' send strategy (an analytics SDK that needs its vendor's servers):
// only the values the app uses.
package com.baidu.mobstat;

public enum SendStrategyEnum {
  APP_START,
  ONCE_A_DAY,
  SET_TIME_INTERVAL
}

// Stand-in for vivo's IPushActionListener: receives the outcome of a PushClient call (0: done).
package com.vivo.push;

public interface IPushActionListener {
  void onStateChanged(int state);
}

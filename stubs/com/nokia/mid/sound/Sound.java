// Stand-in for the phone's Nokia UI API (com.nokia.mid.sound). There is no sound device here:
// it keeps the tune and prints one line when it plays.
package com.nokia.mid.sound;

public class Sound {
  private byte[] data;
  private int type;

  public Sound(byte[] data, int type) {
    init(data, type);
  }

  public void init(byte[] data, int type) {
    this.data = data;
    this.type = type;
  }

  public void play(int loop) {
    System.out.println("Sound: playing a tune of " + data.length + " bytes, type " + type + ", " + loop + " time(s)");
  }

  public void stop() {
  }

  public void release() {
    data = null;
  }
}

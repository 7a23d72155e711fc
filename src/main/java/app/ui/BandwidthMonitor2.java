/*
 * Counts bytes and messages in each direction and keeps a current rate for incoming and for
 * outgoing traffic. The constructor registers the instance as listener on PacketReader and
 * ChannelHandle. Read and write sizes then arrive through onBytesRead and onBytesWritten, which
 * feed the synchronized record methods. toString sums up the rates, the byte totals and the
 * combined message count.
 */
package app.ui;

public class BandwidthMonitor2 implements TrafficListener {
   private long totalOutBytes;
   private long totalInBytes;
   private RateCounter outRate;
   private int inMessageCount;
   private int outMessageCount;
   private long startNanos;
   private RateCounter inRate;

   public BandwidthMonitor2() {
      this.totalOutBytes = 0L;
      this.totalInBytes = 0L;
      this.startNanos = Clock.nanoTime();
      // The first counter argument is smaller when the debug flag is set; both counters get 3000
      // as their second argument.
      this.inRate = new RateCounter(BuildFlags.debugFlag?50:800, 3000);
      this.outRate = new RateCounter(BuildFlags.debugFlag?50:300, 3000);
      PacketReader.setListener(this);
      ChannelHandle.setListener(this);
   }

   public void onBytesRead(int bytes) {
      this.recordIn(bytes);
   }

   public void onBytesWritten(int bytes) {
      this.recordOut(bytes);
   }

   /**
    * Synchronized so that the message count, the byte total and the rate sample change together
    * for each call.
    */
   public synchronized void recordOut(int bytes) {
      ++this.outMessageCount;
      this.totalOutBytes += (long)bytes;
      this.outRate.addSample(bytes);
   }

   public synchronized void recordIn(int bytes) {
      ++this.inMessageCount;
      this.totalInBytes += (long)bytes;
      this.inRate.addSample(bytes);
   }

   public int getOutRate() {
      return this.outRate.getRate();
   }

   public int getInRate() {
      return this.inRate.getRate();
   }

   public String toString() {
      String text = "Cur out: " + Formatter.formatRate(this.getOutRate()) + "\t";
      text = text + "Cur in: " + Formatter.formatRate(this.getInRate()) + "\t";
      text = text + "Tot out: " + Formatter.formatSize(this.totalOutBytes) + "\t";
      text = text + "Tot in: " + Formatter.formatSize(this.totalInBytes) + "\t";
      text = text + "Msgs: " + (this.inMessageCount + this.outMessageCount);
      return text;
   }
}

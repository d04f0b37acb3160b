/*
 * Builds random packets, each with a 12-byte header holding flag bits, a 16-bit sequence number, a
 * timestamp and a stream id. It passes them to BufferSizes.simulateLoss, which fills burstPackets.
 * Both lists then become MarkedPacket frames, and per-position masks choose which packets to drop.
 * The encoded and decoded lists go to framesMatch, and outputsMatch compares the decoded buffers
 * with the originals. Each test runs packet creation, then simulateLoss, then one or more rounds
 * of mask setup, encoding and checking; the instance fields carry state between these steps, and a
 * failed check surfaces as a thrown exception.
 */
package app.layout;

import codec.binary.ArrayCopy;
import codec.binary.BinaryCodec;
import codec.binary.ByteArrays;
import codec.binary.SharedRandom;
import java.util.ArrayList;

public class LossPatternTest {
   /**
    * Object under test; simulateLoss and framesMatch are called on it, and the same instance
    * serves every round within a test.
    */
   private BufferSizes state;
   /**
    * Random id written into bytes 8 to 11 of every created packet, and also used as the timestamp
    * of each frame encoded with resend set.
    */
   private int streamId;
   /**
    * Sequence number just past the last created packet; encodeList numbers resent frames starting
    * from this value.
    */
   private int nextSeq;
   /**
    * Packets from createPacketsFrom, in creation order; outputsMatch compares decoded frames
    * against this list by position.
    */
   private ArrayList inputPackets;
   /**
    * Filled by simulateLoss; the tests check its size and encode it with resend set.
    */
   private ArrayList burstPackets;
   /**
    * MarkedPacket frames appended by encodeList. Nothing empties this list, so each later round in
    * a test adds to the frames of earlier rounds.
    */
   private ArrayList encodedFrames;
   /**
    * Passed to framesMatch as the output list; outputsMatch reads its entries as BufferPacket, and
    * clearDecoded empties it between rounds.
    */
   private ArrayList decodedFrames;
   /**
    * Drop flags by position for inputPackets (firstMask) and burstPackets (secondMask): 0 encodes
    * the packet and any other value skips it. With 48 entries, a list longer than 48 would index
    * past the end.
    */
   private int[] firstMask;
   private int[] secondMask;

   /**
    * When value is false, a checked Exception leaves this method with no throws clause, because
    * the catch hands it to sneakyThrow.
    */
   private static void check(boolean value) {
      try {
         if(!value) {
            throw new Exception("Assertion failed.");
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   private static int compareBytes(byte[] left, byte[] right, int count) {
      return compareBytesAt(left, 0, right, 0, count);
   }

   /**
    * Compares as signed bytes and stops at the first difference, so 0x80 (-128) sorts below 0x7F
    * (127). It returns -1 or 1 at that difference, and 0 when all count bytes agree or count is 0.
    */
   private static int compareBytesAt(byte[] left, int leftStart, byte[] right, int rightStart, int count) {
      for(int i = 0; i < count; ++i) {
         byte leftValue = left[leftStart + i];
         byte rightValue = right[rightStart + i];
         if(leftValue < rightValue) {
            return -1;
         }

         if(leftValue > rightValue) {
            return 1;
         }
      }

      return 0;
   }

   /**
    * Starts numbering at a random value and returns the sequence number after the last packet.
    */
   private int createPackets(int count) {
      return createPacketsFrom(count, nextRandom());
   }

   /**
    * Appends count packets numbered seq, seq+1 and so on, returning seq+count; all packets share
    * one random timestamp. Precondition: count > 0. The int counter is not wrapped, so starting at
    * 65530 with 21 packets returns 65551.
    */
   private int createPacketsFrom(int count, int seq) {
      check(count > 0);
      int seqNumber = seq;
      int timestamp = nextRandom();
      PacketBuffer packet = null;

      for(int i = 0; i < count; ++i) {
         packet = new PacketBuffer();
         this.inputPackets.add(packet);
         // Length is a random share of 1460 minus BufferSizes.headerSize(): the random value
         // divided by 32767 scales that room. A result under 12, such as 0 from a zero draw, is
         // raised to 12 so the header bytes written below lie within the length.
         packet.setLength((int)(nextRandom() / 32767.0F * (1460 - BufferSizes.headerSize())));
         if(packet.getLength() < 12) {
            packet.setLength(12);
         }

         // Random header bytes: top two bits of the first byte forced to 10, top bit of the second cleared
         packet.getData()[0] = (byte)(nextRandom() % 256);
         packet.getData()[1] = (byte)(nextRandom() % 256);
         // Worked case: a draw of 0x4F becomes 0xCF after the OR with 0x80 and 0x8F after the AND
         // with 0xBF.
         packet.getData()[0] = (byte)(packet.getData()[0] | -128);
         packet.getData()[0] = (byte)(packet.getData()[0] & -65);
         packet.getData()[1] = (byte)(packet.getData()[1] & 127);
         // Header layout: bytes 2-3 hold the sequence number, 4-7 the shared timestamp and 8-11
         // streamId. encodeList later reads the sequence number back from offset 2.
         BinaryCodec.putUInt16(seqNumber, packet.getData(), 2);
         BinaryCodec.putUInt32((long)timestamp, (byte[])packet.getData(), 4);
         BinaryCodec.putUInt32((long)this.streamId, (byte[])packet.getData(), 8);

         // Payload bytes run from offset 12 up to the packet length and are all random.
         for(int j = 12; j < packet.getLength(); ++j) {
            packet.getData()[j] = (byte)(nextRandom() % 256);
         }

         ++seqNumber;
      }

      // Holds whenever count > 0, since the loop ran at least once; packet is then the last one
      // created.
      check(null != packet);
      // The last packet gets the top bit of its second byte set
      packet.getData()[1] = (byte)(packet.getData()[1] | -128);
      return seqNumber;
   }

   private static void copyBytes(byte[] dest, byte[] src, int count) {
      copyBytesAt(dest, 0, src, 0, count);
   }

   /**
    * Takes the destination first but passes the source first to ArrayCopy.copy.
    */
   private static void copyBytesAt(byte[] dest, int destStart, byte[] src, int srcStart, int count) {
      ArrayCopy.copy(src, srcStart, dest, destStart, count);
   }

   /**
    * Both masks start all zero by Java array defaults, so every packet is encoded until a test
    * sets a flag.
    */
   public LossPatternTest() {
      this.state = new BufferSizes();
      this.streamId = nextRandom();
      this.nextSeq = 0;
      this.inputPackets = new ArrayList();
      this.burstPackets = new ArrayList();
      this.encodedFrames = new ArrayList();
      this.decodedFrames = new ArrayList();
      this.firstMask = new int[48];
      this.secondMask = new int[48];
   }

   private void clearDecoded() {
      this.decodedFrames.clear();
   }

   /**
    * True only when decodedFrames holds exactly as many entries as inputPackets, and each decoded
    * buffer, position by position, has the same length and bytes as the input packet there.
    * srcIndex and dstIndex advance together.
    */
   private boolean outputsMatch() {
      if(codec.binary.CollectionUtils.size(this.inputPackets) != codec.binary.CollectionUtils.size(this.decodedFrames)) {
         return false;
      } else {
         int srcIndex = 0;

         for(int dstIndex = 0; dstIndex != codec.binary.CollectionUtils.size(this.inputPackets); ++dstIndex) {
            if(srcIndex == codec.binary.CollectionUtils.size(this.decodedFrames)) {
               return false;
            }

            PacketBuffer src = (PacketBuffer)codec.binary.CollectionUtils.asList(this.inputPackets).get(dstIndex);
            BufferPacket dst = (BufferPacket)codec.binary.CollectionUtils.asList(this.decodedFrames).get(srcIndex);
            if(dst.getBuffer().getLength() != src.getLength()) {
               return false;
            }

            if(0 != compareBytes(dst.getBuffer().getData(), src.getData(), src.getLength())) {
               return false;
            }

            ++srcIndex;
         }

         return true;
      }
   }

   private void encodeAll() {
      // Originals go first and burst packets second, which fixes the order of encodedFrames;
      // testThreePackets and testTwoPacketOverwrite call encodeList in the reverse order.
      this.encodeList(this.inputPackets, this.firstMask, false);
      this.encodeList(this.burstPackets, this.secondMask, true);
   }

   /**
    * All randomness here comes from SharedRandom with bound 32767: start sequence numbers, stream
    * id, timestamps, lengths, header bits and payload bytes.
    */
   private static int nextRandom() {
      return SharedRandom.nextIntBelow(32767);
   }

   // Copies every packet whose mask entry is 0 into the encoded list; resend packets get consecutive sequence numbers from nextSeq
   private void encodeList(ArrayList packets, int[] mask, boolean resend) {
      // seq is a local copy, so nextSeq is left unchanged and encoding the same list twice reuses
      // the same numbers.
      int seq = this.nextSeq;
      int i = 0;

      for(int k = 0; k != codec.binary.CollectionUtils.size(packets); ++k) {
         PacketBuffer src = (PacketBuffer)codec.binary.CollectionUtils.asList(packets).get(k);
         // The mask index advances with every packet, skipped or not, so mask[k] always refers to
         // packet k; seq likewise advances for skipped resends. Example: with nextSeq 10 and a
         // resend mask of {1, 0}, packet 0 is skipped and packet 1 is encoded with sequence 11.
         if(mask[i] == 0) {
            MarkedPacket dst = new MarkedPacket();
            dst.setBuffer(new PacketBuffer());
            this.encodedFrames.add(dst);
            dst.getBuffer().setLength(src.getLength());
            copyBytes(dst.getBuffer().getData(), src.getData(), src.getLength());
            // Frames encoded with resend set get the keyframe flag; originals get false.
            dst.setKeyframe(resend);
            if(!resend) {
               // Originals keep the sequence number stored in their own header bytes 2-3.
               dst.setSequenceNumber(BinaryCodec.readUInt16Once(src.getData(), 2));
            } else {
               dst.setSequenceNumber(seq);
               // Resent frames carry streamId in their timestamp field rather than the packet's
               // header timestamp.
               dst.setTimestamp((long)this.streamId);
            }
         }

         ++i;
         if(resend) {
            ++seq;
         }
      }

   }

   /**
    * Each test gets a fresh instance, so encodedFrames, the masks and nextSeq never carry over
    * between tests. The first failing check throws and skips the remaining tests.
    */
   public static void runAll() {
      (new LossPatternTest()).testMixedLoss();
      (new LossPatternTest()).testSecondPacketLost();
      (new LossPatternTest()).testTwoPacketOverwrite();
      (new LossPatternTest()).testNoLossThree();
      (new LossPatternTest()).testDuplicateSequence();
      (new LossPatternTest()).testThreePackets();
      (new LossPatternTest()).testRandomFourPackets();
      (new LossPatternTest()).testFourPacketPatterns();
      (new LossPatternTest()).testBurstyDelayed();
      (new LossPatternTest()).testLateLoss();
      (new LossPatternTest()).testRandomResend();
      (new LossPatternTest()).testEveryOtherPacket();
      (new LossPatternTest()).testEveryOtherPacket127();
      (new LossPatternTest()).testEveryOtherPacketMasked();
   }

   private static void fillArray(int[] values, int value, int range) {
      fillRange(values, 0, value, range);
   }

   /**
    * end is a count, not an end index: indices start to start+end-1 are set.
    */
   private static void fillRange(int[] values, int start, int value, int end) {
      for(int i = start; i < start + end; ++i) {
         values[i] = value;
      }

   }

   /**
    * Four packets and no masks: every original and the one burst packet are encoded, and the
    * decoded output must equal the inputs.
    */
   public void testMixedLoss() {
      int limit = 60;
      byte count = 4;
      this.nextSeq = this.createPackets(count);
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
   }

   /**
    * Same flow as testMixedLoss, but simulateLoss receives 2 and true instead of 0 and false.
    */
   public void testBurstyDelayed() {
      int limit = 60;
      byte count = 4;
      this.nextSeq = this.createPackets(count);
      check(this.state.simulateLoss(this.inputPackets, limit, 2, true, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
   }

   public void testEveryOtherPacket() {
      int limit = 60;
      byte count = 5;
      this.nextSeq = this.createPackets(count);
      ArrayList filtered = new ArrayList();
      int dstIndex = 0;
      int srcIndex = 0;

      // dstIndex and srcIndex move together, so this keeps positions 0, 2 and 4 of the five
      // packets; inputPackets itself still holds all five.
      while(srcIndex != codec.binary.CollectionUtils.size(this.inputPackets)) {
         if(dstIndex % 2 == 0) {
            filtered.add(codec.binary.CollectionUtils.asList(this.inputPackets).get(srcIndex));
         }

         ++srcIndex;
         ++dstIndex;
      }

      check(this.state.simulateLoss(filtered, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // Round 1 drops original 2, and the decoded output must still equal all five inputs.
      this.firstMask[2] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // Round 2 drops original 1 and expects a mismatch; round 3 drops originals 0 and 2 and also
      // expects one.
      this.firstMask[1] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[0] = 1;
      this.firstMask[2] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testEveryOtherPacket127() {
      int limit = 127;
      byte count = 21;
      this.nextSeq = this.createPackets(count);
      ArrayList filtered = new ArrayList();
      int dstIndex = 0;
      int srcIndex = 0;

      // Keeps the 11 even positions, 0 to 20, of the 21 packets.
      while(srcIndex != codec.binary.CollectionUtils.size(this.inputPackets)) {
         if(dstIndex % 2 == 0) {
            filtered.add(codec.binary.CollectionUtils.asList(this.inputPackets).get(srcIndex));
         }

         ++srcIndex;
         ++dstIndex;
      }

      check(this.state.simulateLoss(filtered, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(5 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // Dropping only the last original still gives a full match; dropping original 19, or the
      // even originals 10 to 20, does not.
      this.firstMask[20] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[19] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[10] = 1;
      this.firstMask[12] = 1;
      this.firstMask[14] = 1;
      this.firstMask[16] = 1;
      this.firstMask[18] = 1;
      this.firstMask[20] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testEveryOtherPacketMasked() {
      int limit = 127;
      byte count = 21;
      // Numbering starts at 65530, so the int counter reaches 65536 at the seventh packet; the
      // rounds below repeat testEveryOtherPacket127.
      this.nextSeq = this.createPacketsFrom(count, '\ufffa');
      ArrayList filtered = new ArrayList();
      int dstIndex = 0;
      int srcIndex = 0;

      while(srcIndex != codec.binary.CollectionUtils.size(this.inputPackets)) {
         if(dstIndex % 2 == 0) {
            filtered.add(codec.binary.CollectionUtils.asList(this.inputPackets).get(srcIndex));
         }

         ++srcIndex;
         ++dstIndex;
      }

      check(this.state.simulateLoss(filtered, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(5 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[20] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[19] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[10] = 1;
      this.firstMask[12] = 1;
      this.firstMask[14] = 1;
      this.firstMask[16] = 1;
      this.firstMask[18] = 1;
      this.firstMask[20] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testThreePackets() {
      int limit = 20;
      byte count = 3;
      this.nextSeq = this.createPacketsFrom(count, 0);
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[1] = 1;
      // Burst packets are encoded before originals here. With numbering from 0, nextSeq is 3, and
      // the one burst packet gets sequence 3.
      this.encodeList(this.burstPackets, this.secondMask, true);
      this.encodeList(this.inputPackets, this.firstMask, false);
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      // All three originals must come out decoded, although original 1 was never encoded.
      check(3 == codec.binary.CollectionUtils.size(this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
   }

   public void testSecondPacketLost() {
      int limit = 60;
      byte count = 4;
      this.nextSeq = this.createPackets(count);
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // Dropping the last original alone still matches; dropping originals 1 and 3 together must
      // not.
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[1] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testFourPacketPatterns() {
      int limit = 255;
      byte count = 4;
      this.nextSeq = this.createPackets(count);
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(4 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // Round 1 drops all four originals and encodes all four burst packets. Round 2 drops burst
      // packet 0 and originals 1 to 3, leaving original 0 plus burst packets 1 to 3. Both rounds
      // must match.
      this.firstMask[0] = 1;
      this.firstMask[1] = 1;
      this.firstMask[2] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.secondMask[0] = 1;
      this.firstMask[1] = 1;
      this.firstMask[2] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // Dropping positions 0 and 3 in both lists must fail to match.
      this.secondMask[0] = 1;
      this.secondMask[3] = 1;
      this.firstMask[0] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testRandomFourPackets() {
      int limit = 255;
      byte count = 4;
      this.nextSeq = this.createPackets(count);
      // Uses the Random policy instead of Bursty. Round 1 keeps original 1 and burst packets 1 to
      // 3 and must match; round 2 keeps only the four burst packets and must not.
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Random, this.burstPackets));
      check(4 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.secondMask[0] = 1;
      this.firstMask[0] = 1;
      this.firstMask[2] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[0] = 1;
      this.firstMask[1] = 1;
      this.firstMask[2] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testRandomResend() {
      int limit = 255;
      byte count = 4;
      this.nextSeq = this.createPackets(count);
      check(this.state.simulateLoss(this.inputPackets, limit, 1, true, SelectionPolicy.Random, this.burstPackets));
      check(4 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // Round 1 keeps original 1 and burst packets 0, 2 and 3 and must match; round 2 keeps burst
      // packets 0, 1 and 3 only and must not.
      this.secondMask[1] = 1;
      this.firstMask[0] = 1;
      this.firstMask[2] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.secondMask[2] = 1;
      this.firstMask[0] = 1;
      this.firstMask[1] = 1;
      this.firstMask[2] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testLateLoss() {
      int limit = 60;
      byte count = 4;
      this.nextSeq = this.createPackets(count);
      // Same masks as testSecondPacketLost, with simulateLoss receiving 2 and true.
      check(this.state.simulateLoss(this.inputPackets, limit, 2, true, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[1] = 1;
      this.firstMask[3] = 1;
      this.encodeAll();
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(!this.outputsMatch());
   }

   public void testDuplicateSequence() {
      int limit = 200;
      byte count = 3;
      // Numbers 65532, 65533 and 65534; nextSeq becomes 65535, the first number given to a burst
      // packet.
      this.nextSeq = this.createPacketsFrom(count, '\ufffc');
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(2 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[1] = 1;
      this.firstMask[2] = 1;
      this.encodeList(this.inputPackets, this.firstMask, false);
      this.encodeList(this.burstPackets, this.secondMask, true);
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      // Only original 0 survives the mask, encoded with two burst packets, and exactly two frames
      // must decode, fewer than the three inputs.
      check(2 == codec.binary.CollectionUtils.size(this.decodedFrames));
      check(codec.binary.CollectionUtils.size(this.decodedFrames) != codec.binary.CollectionUtils.size(this.inputPackets));
      check(!this.outputsMatch());
      this.clearDecoded();
   }

   public void testNoLossThree() {
      int limit = 20;
      byte count = 3;
      // Numbers 65534, 65535 and 65536 pass the 16-bit limit, and nextSeq is 65537. Original 1 is
      // dropped, yet all three must decode and match.
      this.nextSeq = this.createPacketsFrom(count, '\ufffe');
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      this.firstMask[1] = 1;
      this.encodeList(this.inputPackets, this.firstMask, false);
      this.encodeList(this.burstPackets, this.secondMask, true);
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      check(3 == codec.binary.CollectionUtils.size(this.decodedFrames));
      check(this.outputsMatch());
      this.clearDecoded();
   }

   public void testTwoPacketOverwrite() {
      int limit = 20;
      byte count = 2;
      this.nextSeq = this.createPacketsFrom(count, 0);
      check(this.state.simulateLoss(this.inputPackets, limit, 0, false, SelectionPolicy.Bursty, this.burstPackets));
      check(1 == codec.binary.CollectionUtils.size(this.burstPackets));
      fillArray(this.secondMask, 0, ByteArrays.length(this.secondMask));
      // The one burst packet is numbered 2, from the first batch, before that batch is discarded.
      this.encodeList(this.burstPackets, this.secondMask, true);
      // The replacement batch keeps streamId but gets a new random timestamp, and it is numbered
      // from 65535 to 65537.
      this.inputPackets.clear();
      count = 3;
      this.nextSeq = this.createPacketsFrom(count, '\uffff');
      check(3 == codec.binary.CollectionUtils.size(this.inputPackets));
      fillArray(this.firstMask, 0, ByteArrays.length(this.firstMask));
      this.firstMask[1] = 1;
      this.encodeList(this.inputPackets, this.firstMask, false);
      check(this.state.framesMatch(this.encodedFrames, this.decodedFrames));
      // With original 1 dropped, two frames decode rather than the three inputs.
      check(2 == codec.binary.CollectionUtils.size(this.decodedFrames));
      check(codec.binary.CollectionUtils.size(this.decodedFrames) != codec.binary.CollectionUtils.size(this.inputPackets));
      this.clearDecoded();
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
      // T is inferred as RuntimeException at each call, so the compiler demands no throws clause,
      // while the unchecked cast lets the original checked exception propagate unchanged.
      throw (T)t;
   }
}

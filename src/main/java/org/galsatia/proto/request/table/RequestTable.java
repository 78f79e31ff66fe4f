// A FlatBuffers table in the form flatc gives Java: fields 0 and 1 (left unset by
// NetworkUtils.encodeRequest), android_id (2) and serial (3), all strings.
package org.galsatia.proto.request.table;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RequestTable extends Table {
  public static RequestTable getRootAsRequestTable(ByteBuffer _bb) { return getRootAsRequestTable(_bb, new RequestTable()); }
  /**
   * Reads the root offset as a little-endian int at the buffer's position and adds that position
   * to find the table. This also switches the whole buffer to little-endian order.
   */
  public static RequestTable getRootAsRequestTable(ByteBuffer _bb, RequestTable obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public RequestTable __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * FlatBuffers keeps the vtable entry for field n at 4 + 2n, so 8 is android_id and 10 is serial.
   * A 0 result means the field is unset and reads as null.
   */
  public String androidId() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public String serial() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }

  public static int create(FlatBufferBuilder builder,
      int field0Offset,
      int field1Offset,
      int androidIdOffset,
      int serialOffset) {
    // startTable(4) reserves the four slots. Fields are added last to first, which affects only
    // the layout, since each field goes to its own slot.
    builder.startTable(4);
    RequestTable.addSerial(builder, serialOffset);
    RequestTable.addAndroidId(builder, androidIdOffset);
    RequestTable.addField1(builder, field1Offset);
    RequestTable.addField0(builder, field0Offset);
    return RequestTable.endRequestTable(builder);
  }

  /**
   * With default 0, an offset of 0 is not written, so passing 0 leaves the field unset.
   */
  public static void addField0(FlatBufferBuilder builder, int field0Offset) { builder.addOffset(0, field0Offset, 0); }
  public static void addField1(FlatBufferBuilder builder, int field1Offset) { builder.addOffset(1, field1Offset, 0); }
  public static void addAndroidId(FlatBufferBuilder builder, int androidIdOffset) { builder.addOffset(2, androidIdOffset, 0); }
  public static void addSerial(FlatBufferBuilder builder, int serialOffset) { builder.addOffset(3, serialOffset, 0); }
  public static int endRequestTable(FlatBufferBuilder builder) {
    // endTable writes the vtable and returns the table's offset, for use as a root or as a child
    // of another table.
    int o = builder.endTable();
    return o;
  }
}

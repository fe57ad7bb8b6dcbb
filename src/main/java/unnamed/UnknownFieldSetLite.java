/*
 * Stores protobuf fields that were not matched to known fields, as parallel arrays of wire tags
 * and values with count entries in use. addField appends to a mutable set and grows both arrays
 * together. getSerializedSize computes and caches the encoded size, and writeTo emits each entry
 * according to its wire type. The value type follows the wire type: Long for 0 and 1,
 * ByteStringLite for 2, a nested UnknownFieldSetLite for 3, Integer for 5. equals and hashCode
 * look only at the first count entries.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class UnknownFieldSetLite {
   /**
    * The shared empty set is immutable, so addField on it throws UnsupportedOperationException.
    */
   public static final UnknownFieldSetLite DEFAULT_INSTANCE = new UnknownFieldSetLite(0, new int[0], new Object[0], false);
   public int count;
   public int[] tags;
   public Object[] values;
   public boolean isMutable;
   /**
    * -1 means not yet computed. The first getSerializedSize call stores the computed size here.
    */
   public int memoizedSerializedSize;

   public UnknownFieldSetLite(int count, int[] tags, Object[] values, boolean isMutable) {
      this.memoizedSerializedSize = -1;
      this.count = count;
      this.tags = tags;
      this.values = values;
      this.isMutable = isMutable;
   }

   /**
    * Growth happens only past the current length, to the largest of count*1.5, minCapacity and 8.
    * With count 10 and minCapacity 11 the new capacity is 15, and an empty set grows to 8.
    */
   public final void ensureCapacity(int minCapacity) {
      int[] tags = this.tags;
      if(minCapacity > tags.length) {
         int newCapacity = this.count;
         newCapacity = newCapacity / 2 + newCapacity;
         if(newCapacity >= minCapacity) {
            minCapacity = newCapacity;
         }

         if(minCapacity < 8) {
            minCapacity = 8;
         }

         this.tags = Arrays.copyOf(tags, minCapacity);
         // Both arrays are copied to the same length, which keeps tags and values index-aligned.
         this.values = Arrays.copyOf(this.values, minCapacity);
      }
   }

   public final int getSerializedSize() {
      if(this.memoizedSerializedSize != -1) {
         return this.memoizedSerializedSize;
      } else {
         int size = 0;

         for(int i = 0; i < this.count; ++i) {
            int tag = this.tags[i];
            // The low 3 bits of a tag are the wire type and the rest is the field number: tag 26
            // gives field 3, wire type 2.
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            int fieldSize;
            if(wireType != 0) {
               if(wireType != 1) {
                  if(wireType != 2) {
                     if(wireType != 3) {
                        if(wireType == 5) {
                           ((Integer)this.values[i]).intValue();
                           // A fixed32 field takes its tag plus 4 bytes, and the value is read
                           // only for the cast.
                           fieldSize = WireOutput.computeTagSize(fieldNumber);
                           fieldSize += 4;
                        } else {
                           // Wire type 4 (end group), 6 or 7 throws here.
                           throw new IllegalStateException(InvalidProtocolBufferException.invalidWireType());
                        }
                     } else {
                        // A group is counted as its start tag, its nested fields and its end tag,
                        // the two tags being the same size.
                        int tagSize = WireOutput.computeTagSize(fieldNumber);
                        fieldSize = ((UnknownFieldSetLite)this.values[i]).getSerializedSize();
                        fieldSize += 2 * tagSize;
                     }
                  } else {
                     fieldSize = WireOutput.computeBytesSize(fieldNumber, (ByteStringLite)this.values[i]);
                  }
               } else {
                  ((Long)this.values[i]).longValue();
                  // A fixed64 field takes its tag plus 8 bytes.
                  fieldSize = WireOutput.computeTagSize(fieldNumber);
                  fieldSize += 8;
               }
            } else {
               long value = ((Long)this.values[i]).longValue();
               fieldSize = WireOutput.computeTagSize(fieldNumber);
               // A varint's size depends on its value, computed as an unsigned 64-bit number.
               fieldSize += WireOutput.computeUInt64SizeNoTag(value);
            }

            size += fieldSize;
         }

         this.memoizedSerializedSize = size;
         return size;
      }
   }

   public final void addField(int tag, Object value) {
      if(this.isMutable) {
         // Capacity for one more entry is ensured before writing, so index count is always within
         // bounds.
         this.ensureCapacity(this.count + 1);
         int[] tags = this.tags;
         int count = this.count;
         tags[count] = tag;
         this.values[count] = value;
         this.count = count + 1;
      } else {
         throw new UnsupportedOperationException();
      }
   }

   public final void writeTo(CodedWriter writer) throws IOException {
      if(this.count != 0) {
         writer.getClass();
         WireOutput output = (WireOutput)writer.value;

         for(int i = 0; i < this.count; ++i) {
            int tag = this.tags[i];
            Object value = this.values[i];
            int fieldNumber = tag >>> 3;
            int wireType = tag & 7;
            if(wireType != 0) {
               if(wireType != 1) {
                  if(wireType != 2) {
                     if(wireType != 3) {
                        if(wireType == 5) {
                           output.writeFixed32(fieldNumber, ((Integer)value).intValue());
                        } else {
                           throw new RuntimeException(InvalidProtocolBufferException.invalidWireType());
                        }
                     } else {
                        // A group is written as a start tag (wire type 3), the nested set written
                        // recursively, then an end tag (wire type 4).
                        output.writeTag(fieldNumber, 3);
                        ((UnknownFieldSetLite)value).writeTo(writer);
                        output.writeTag(fieldNumber, 4);
                     }
                  } else {
                     output.writeBytes(fieldNumber, (ByteStringLite)value);
                  }
               } else {
                  // writeFixed64 and writeUInt64 take the value before the field number, unlike
                  // writeFixed32 above.
                  output.writeFixed64(((Long)value).longValue(), fieldNumber);
               }
            } else {
               output.writeUInt64(((Long)value).longValue(), fieldNumber);
            }
         }

      }
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other == null) {
         return false;
      } else if(!(other instanceof UnknownFieldSetLite)) {
         return false;
      } else {
         UnknownFieldSetLite that = (UnknownFieldSetLite)other;
         int count = this.count;
         // The counts must match before any element is compared. Spare capacity past count is
         // ignored, so sets that grew differently can still be equal.
         if(count == that.count) {
            int[] tags = this.tags;
            int[] otherTags = that.tags;

            int i;
            for(i = 0; i < count; ++i) {
               if(tags[i] != otherTags[i]) {
                  return false;
               }
            }

            Object[] values = this.values;
            Object[] otherValues = that.values;
            count = this.count;

            for(i = 0; i < count; ++i) {
               if(!values[i].equals(otherValues[i])) {
                  return false;
               }
            }

            return true;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      int count = this.count;
      // The hash is ((527+count)*31 + tagsHash)*31 + valuesHash, with both partial hashes seeded
      // at 17. An empty set gives (16337+17)*31+17 = 506991.
      int result = (527 + count) * 31;
      int[] tags = this.tags;
      int valuesHash = 17;
      int index = 0;
      int tagsHash = 17;

      for(int i = 0; i < count; ++i) {
         tagsHash = tagsHash * 31 + tags[i];
      }

      int combined = (result + tagsHash) * 31;
      Object[] values = this.values;
      int valueCount = this.count;

      for(; index < valueCount; ++index) {
         valuesHash = valuesHash * 31 + values[index].hashCode();
      }

      return combined + valuesHash;
   }
}

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build step: swaps resource types 0x01 and 0x02 of package 0x7f in an apk made by aapt, which
 * always puts attr at 0x01 while R.java has array at 0x7f01 and attr at 0x7f02.
 * Usage: java tools/SwapResourceTypes.java in.apk out.apk
 */
public class SwapResourceTypes {

    public static void main(String[] args) throws Exception {
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    for (int p = b.getShort(2); p < data.length; p += b.getInt(p + 4)) {
                        if (b.getShort(p) == 0x0200 && b.getInt(p + 8) == 0x7f) {
                            swapPackage(b, p);
                        }
                    }
                } else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    swapXml(b);
                }
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // Stored entries need size and CRC set before putNextEntry, and the bytes may have
                // been rewritten.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
            }
        }
    }

    // ResTable_package: header, id, char16 name[128], typeStrings offset, ...; then typeSpec/type chunks
    static void swapPackage(ByteBuffer b, int pkg) {
        // Offset 268 is the 8-byte header plus the 4-byte id plus the 256-byte name, so it reads
        // the typeStrings offset.
        int pool = pkg + b.getInt(pkg + 268);
        int names = pool + b.getShort(pool + 2); // type name offsets: index 0 names type 1
        int first = b.getInt(names);
        // Swapping the first two type-name offsets keeps each name matched to its new type id.
        b.putInt(names, b.getInt(names + 4));
        b.putInt(names + 4, first);
        for (int p = pkg + b.getShort(pkg + 2); p < pkg + b.getInt(pkg + 4); p += b.getInt(p + 4)) {
            int type = b.getShort(p);
            if ((type == 0x0201 || type == 0x0202) && (b.get(p + 8) == 1 || b.get(p + 8) == 2)) {
                // The type id byte sits at offset 8 in both typeSpec and type chunks, and 3 minus
                // the id swaps 1 and 2.
                b.put(p + 8, (byte) (3 - b.get(p + 8)));
            }
            if (type == 0x0201) {
                swapEntries(b, p);
            }
        }
    }

    // ResTable_type: header, id, flags, reserved, entryCount, entriesStart, config; u32 entry offsets
    static void swapEntries(ByteBuffer b, int chunk) {
        int entries = chunk + b.getInt(chunk + 16);
        for (int i = 0; i < b.getInt(chunk + 12); i++) {
            // The u32 entry offsets follow the chunk header, and -1 marks an absent entry.
            int off = b.getInt(chunk + b.getShort(chunk + 2) + 4 * i);
            if (off == -1) {
                continue;
            }
            int entry = entries + off;
            int size = b.getShort(entry);
            // Bit 1 clear is a simple entry whose Res_value follows its header.
            if ((b.getShort(entry + 2) & 1) == 0) {
                swapValue(b, entry + size);
                continue;
            }
            // map entry: size, flags, key, parent, count; then {name, Res_value} items
            swapRef(b, entry + 8);
            for (int m = 0; m < b.getInt(entry + 12); m++) {
                // Each map item is 12 bytes, a 4-byte name id then an 8-byte Res_value.
                swapRef(b, entry + size + 12 * m);
                swapValue(b, entry + size + 12 * m + 4);
            }
        }
    }

    // compiled XML: resource id map, element attributes (ns, name, raw, Res_value), cdata
    static void swapXml(ByteBuffer b) {
        for (int p = b.getShort(2); p < b.getInt(4); p += b.getInt(p + 4)) {
            int type = b.getShort(p);
            int body = p + b.getShort(p + 2);
            if (type == 0x0180) {
                for (int q = body; q < p + b.getInt(p + 4); q += 4) {
                    swapRef(b, q);
                }
            } else if (type == 0x0102) {
                for (int i = 0; i < b.getShort(body + 12); i++) {
                    // The Res_value sits 12 bytes into each attribute, after ns, name and raw.
                    swapValue(b, body + b.getShort(body + 8) + i * b.getShort(body + 10) + 12);
                }
            } else if (type == 0x0104) {
                swapValue(b, body + 4);
            }
        }
    }

    // Res_value: size, res0, dataType, data; reference and attribute types hold resource ids
    static void swapValue(ByteBuffer b, int value) {
        int dataType = b.get(value + 3);
        if (dataType == 0x01 || dataType == 0x02 || dataType == 0x07 || dataType == 0x08) {
            swapRef(b, value + 4);
        }
    }

    static void swapRef(ByteBuffer b, int p) {
        int top = b.getInt(p) >>> 16;
        if (top == 0x7f01 || top == 0x7f02) {
            // Only the high half of the id is rewritten, and XOR with 3 turns 0x7f01 into 0x7f02
            // and back, so 0x7f010005 becomes 0x7f020005 with the entry index kept.
            b.putShort(p + 2, (short) (top ^ 3));
        }
    }
}

#!/usr/bin/env python3
"""Remaps a library's old support-library references to AndroidX in its class files (the
constant pool's UTF-8 entries), as jetifier does for the two mappings it needs here."""
import struct
import sys

MAPPING = [(b"android/support/v7/widget/", b"androidx/recyclerview/widget/"),
           (b"android/support/v4/util/", b"androidx/collection/")]


def remap(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos, index = 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            for old, new in MAPPING:
                text = text.replace(old, new)
            out += bytes([1]) + struct.pack(">H", len(text)) + text
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 18: 5, 15: 4}[tag]
            out += data[pos:pos + size]
            pos += size
            index += 1 if tag in (5, 6) else 0
        index += 1
    return bytes(out + data[pos:])


for path in sys.argv[1:]:
    with open(path, "rb") as f:
        data = f.read()
    with open(path, "wb") as f:
        f.write(remap(data))

#!/usr/bin/env python3
"""Writes a placeholder image: one solid shape in one colour on a transparent ground.

  python3 scripts/placeholder_png.py res/drawable/name.png RRGGBB [circle|square|bar] [size]

Missing art gets one of these: the colour tells things (and a control's states) apart.
"""
import struct, sys, zlib


def png(path, rgb, shape='square', size=48):
    r, g, b = int(rgb[0:2], 16), int(rgb[2:4], 16), int(rgb[4:6], 16)
    w, h = (size * 4, size) if shape == 'bar' else (size, size)
    rows = []
    for y in range(h):
        row = bytearray([0])
        for x in range(w):
            inside = True
            if shape == 'circle':
                c = (size - 1) / 2.0
                inside = (x - c) ** 2 + (y - c) ** 2 <= (size / 2.0) ** 2
            row += bytes([r, g, b, 255 if inside else 0])
        rows.append(bytes(row))
    raw = zlib.compress(b''.join(rows), 9)

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)

    with open(path, 'wb') as out:
        out.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                  + chunk(b'IDAT', raw) + chunk(b'IEND', b''))


if __name__ == '__main__':
    png(sys.argv[1], sys.argv[2], sys.argv[3] if len(sys.argv) > 3 else 'square',
        int(sys.argv[4]) if len(sys.argv) > 4 else 48)

#!/usr/bin/env python3
"""Writes res/values/public.xml and res/values/ids.xml from res/ and the first commit's R files.

Every resource that res/ defines and a committed R class names is pinned at that R's value, so
numeric ids in the code keep resolving; ids that a layout adds with @+id/ and that R names are
declared in ids.xml, as aapt wants for a pinned id. Run it from the project's root after changing res/.
"""
import glob, os, re

SRC = 'src/main/java'
R_FILES = glob.glob(SRC + '/com/pet/activity/R*.java') + [SRC + '/com/common/R.java', SRC + '/com/zenverel/R.java',
                                                          SRC + '/com/valnebex/R.java', SRC + '/com/belribex/lib/R.java']
FILE_TYPES = {'drawable': 'drawable', 'mipmap': 'mipmap', 'layout': 'layout', 'anim': 'anim', 'raw': 'raw',
              'xml': 'xml', 'menu': 'menu', 'color': 'color', 'animator': 'animator'}
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'string-array': 'array',
              'integer-array': 'array', 'array': 'array', 'style': 'style', 'bool': 'bool', 'integer': 'integer',
              'attr': 'attr', 'drawable': 'drawable', 'plurals': 'plurals'}
GENERATED = ('public.xml', 'ids.xml')


def committed():
    values = {}
    for path in R_FILES:
        kind = None
        for line in open(path, encoding='utf-8'):
            c = re.search(r'class (\w+)\s*\{', line)
            if c and c.group(1) != 'R':
                kind = c.group(1)
                continue
            v = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
            if v and kind and kind != 'styleable':
                values[(kind, v.group(1))] = int(v.group(2), 0)
    return values


def defined():
    found, ids = set(), set()
    for d in sorted(os.listdir('res')):
        base = d.split('-')[0]
        for f in sorted(glob.glob('res/%s/*' % d)):
            name = os.path.basename(f)
            if base == 'values':
                if name in GENERATED:
                    continue
                text = open(f, encoding='utf-8').read()
                for tag, attrs in re.findall(r'<([\w-]+)\s+([^>]*?)/?>', text):
                    n = re.search(r'\bname="([^"]+)"', attrs)
                    if not n:
                        continue
                    if tag == 'item':
                        t = re.search(r'\btype="([^"]+)"', attrs)
                        if t:
                            found.add((t.group(1), n.group(1)))
                    elif tag in VALUE_TAGS and not n.group(1).startswith('android:'):
                        found.add((VALUE_TAGS[tag], n.group(1)))
            elif base in FILE_TYPES:
                found.add((FILE_TYPES[base], name.split('.')[0]))
                if name.endswith('.xml'):
                    ids.update(re.findall(r'"@\+id/(\w+)"', open(f, encoding='utf-8').read()))
    return found, ids


def main():
    values = committed()
    found, layout_ids = defined()
    declared = sorted(i for i in layout_ids if ('id', i) in values and ('id', i) not in found)
    with open('res/values/ids.xml', 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        out.writelines('    <item type="id" name="%s"/>\n' % i for i in declared)
        out.write('</resources>\n')
    found.update(('id', i) for i in declared)
    pins = sorted((values[(t, n.replace('.', '_'))], t, n) for t, n in found if (t, n.replace('.', '_')) in values)
    with open('res/values/public.xml', 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by scripts/pin_resources.py: do not edit. -->\n<resources>\n')
        out.writelines('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, v) for v, t, n in pins)
        out.write('</resources>\n')
    print('%d pinned, %d ids declared' % (len(pins), len(declared)))


if __name__ == '__main__':
    main()

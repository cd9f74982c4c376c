#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: each resource that res/ defines gets the id
that R.java gives it (R.java is the source of the ids; aapt does not write R here)."""
import os, re, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
rjava = open(os.path.join(top, 'src/main/java/com/quaviro/fangarden/exo/R.java'), encoding='utf-8').read()

ids = {}
for m in re.finditer(r'static final class\s+(\w+)\s*\{(.*?)\n\s*\}', rjava, re.S):
    for n, v in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', m.group(2)):
        ids.setdefault(m.group(1), {})[n] = int(v, 0)

defined = {}
view_ids = set()
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, f)
        text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        view_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            defined.setdefault(kind, set()).add(f.split('.')[0])
        elif f not in ('public.xml', 'ids.xml'):
            for tag, name in re.findall(r'<(string|color|dimen|style|attr|array|string-array|integer-array|drawable)\s+name="([\w.]+)"', text):
                kind2 = 'array' if tag.endswith('array') else tag
                defined.setdefault(kind2, set()).add(name)
            for name in re.findall(r'<item\s+type="id"\s+name="(\w+)"', text):
                view_ids.add(name)
defined.setdefault('id', set()).update(view_ids)

lines, missing = [], []
for kind in sorted(defined):
    for name in sorted(defined[kind]):
        rid = ids.get(kind, {}).get(name.replace('.', '_'))
        if rid is None:
            missing.append('%s/%s' % (kind, name))
        else:
            lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, name, rid))
values = os.path.join(res, 'values')
with open(os.path.join(values, 'public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % '\n'.join(lines))
with open(os.path.join(values, 'ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n'
              % '\n'.join('    <item type="id" name="%s" />' % n for n in sorted(view_ids)))
if missing:
    sys.exit('resources with no id in R.java: ' + ', '.join(missing))

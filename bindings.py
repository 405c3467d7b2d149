#!/usr/bin/env python3
"""Writes the binding classes the data-binding compiler would make: for each layout in
src/main/res/layout whose root carries android:tag="layout/<name>_0", an abstract XBinding with one
public final field per view with an id, and XBindingImpl that finds those views."""
import os, re, sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
PKG = {'View': 'android.view', 'ViewStub': 'android.view', 'SurfaceView': 'android.view',
       'TextureView': 'android.view', 'WebView': 'android.webkit', 'include': None}
res, out = sys.argv[1], sys.argv[2]
os.makedirs(out, exist_ok=True)

def views(e, acc):
    i = e.get(A + 'id')
    if i and e.tag not in ('requestFocus', 'fragment', 'merge'):
        name = i.split('/')[-1]
        cls = 'android.view.View' if e.tag == 'include' else e.tag if '.' in e.tag else (PKG.get(e.tag) or 'android.widget') + '.' + e.tag
        field = re.sub(r'_(\w)', lambda m: m.group(1).upper(), name)
        if field not in [f for f, _, _ in acc]:
            acc.append((field, cls, name))
    if e.tag != 'include':
        for c in e:
            views(c, acc)
    return acc

for fn in sorted(os.listdir(res)):
    base = fn[:-4]
    root = ET.parse(os.path.join(res, fn)).getroot()
    if root.get(A + 'tag') != 'layout/%s_0' % base:
        continue
    b = ''.join(p.capitalize() for p in base.split('_')) + 'Binding'
    fs = views(root, [])
    head = 'package com.tool.audio.databinding;\n\n'
    with open(os.path.join(out, b + '.java'), 'w') as f:
        f.write(head + 'public abstract class %s extends androidx.databinding.ViewDataBinding {\n' % b)
        f.writelines('  public final %s %s;\n' % (c, n) for n, c, _ in fs)
        f.write('\n  protected %s(Object component, android.view.View root%s) {\n    super(component, root, 0);\n'
                % (b, ''.join(', %s %s' % (c, n) for n, c, _ in fs)))
        f.writelines('    this.%s = %s;\n' % (n, n) for n, _, _ in fs)
        f.write('  }\n}\n')
    with open(os.path.join(out, b + 'Impl.java'), 'w') as f:
        f.write(head + 'public class %sImpl extends %s {\n' % (b, b))
        f.write('  public %sImpl(androidx.databinding.DataBindingComponent component, android.view.View root) {\n' % b)
        f.write('    super(component, root%s);\n    setRootTag(root);\n  }\n' %
                ''.join(',\n        (%s) root.findViewById(com.tool.audio.R.id.%s)' % (c, i) for _, c, i in fs))
        f.write('  @Override protected void executeBindings() {}\n  @Override public void invalidateAll() {}\n'
                '  @Override public boolean hasPendingBindings() { return false; }\n'
                '  @Override public boolean setVariable(int id, Object value) { return false; }\n'
                '  @Override protected boolean onFieldChange(int id, Object object, int fieldId) { return false; }\n}\n')

/*
 * Splits text on newline characters into trimmed lines and drops every line that is empty after
 * trimming.
 */
package net.oblerex;

import java.util.ArrayList;

import codec.binary.CollectionUtils;
import codec.binary.Messages;

class LineSplitter
{
    public static String[] splitLines(String source)
    {
        ArrayList lines = CollectionUtils.toList(Messages.split(source, new char[] { '\n' }));
        for (int i = 0; i < CollectionUtils.size(lines); i++)
        {
            CollectionUtils.asList(lines).set(i, ((String)CollectionUtils.asList(lines).get(i)).trim());
            // After a removal, i steps back so the element that shifted into slot i is checked
            // next. For example, the parts "a", "", " b" become "a" and "b".
            if (Messages.isNullOrEmpty((String)CollectionUtils.asList(lines).get(i)))
            {
                CollectionUtils.removeAt(lines, i);
                i--;
            }
        }
        return (String[])lines.toArray(new String[0]);
    }
}

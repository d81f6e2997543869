/*
 * Adds the flat token list of each file named in the arguments to one Template, printing the
 * template after each file. It then prints the slots the finished template finds in each file.
 */
package com.eldatra.autowrap.html;

import com.eldatra.learning.core.common.BasicList;
import com.eldatra.learning.core.common.ListWrapper;
import com.eldatra.learning.core.template.Template;

import java.io.FileReader;
import java.util.List;

public class TemplateTest
{
    public static void main(String[] args) throws Exception
    {
        Template template = new Template();
        for (int i = 0; i < args.length; ++i)
        {
            BasicList l = new ListWrapper(ASTToken.tokenizeFlat(new FileReader(args[i])));
            template.add(l);
            System.out.println("Template after " + args[i]);
            System.out.println(template);
            System.out.println("");
        }
        // A separate second pass, so every file is matched against the template built from all the
        // files; each file is read and tokenized again.
        for (int i = 0; i < args.length; ++i)
        {
            List doc = ASTToken.tokenizeFlat(new FileReader(args[i]));
            System.out.println("");
            System.out.println("Document: " + args[i] + "(" + doc.size() + ")");
            Template.BandedList bl = template.getSlots(new ListWrapper(doc));
            System.out.println(bl);
        }
    }
}

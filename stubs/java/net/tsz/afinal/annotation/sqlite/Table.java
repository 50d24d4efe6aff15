// Stand-in for afinal's Table annotation (net.tsz.afinal.annotation.sqlite): the SQLite table
// that FinalDb keeps a class's rows in (by default the class's full name with '.' as '_').
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String name();
}

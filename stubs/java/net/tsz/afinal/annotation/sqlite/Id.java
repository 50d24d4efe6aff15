// Stand-in for afinal's Id annotation (net.tsz.afinal.annotation.sqlite): marks the field that is
// a FinalDb table's primary key, stored in the named column (by default the field's name).
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {

    String column() default "";
}

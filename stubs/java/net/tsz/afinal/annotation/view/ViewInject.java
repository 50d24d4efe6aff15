// Stand-in for afinal's ViewInject annotation (net.tsz.afinal.annotation.view): marks a view field
// that FinalActivity fills with the view of the given id; "click" names a method of the screen,
// taking one View, that the view's clicks call.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    int id();

    String click() default "";
}

/*
 * Runtime field annotation marking an identifier field, with an optional column name that defaults
 * to an empty string.
 */
package cn.com.evsaria.common.db.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id{
	
	String column() default "";

}

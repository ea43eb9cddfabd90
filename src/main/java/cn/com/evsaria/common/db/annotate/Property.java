/*
 * Runtime field annotation that carries an optional column name and an optional default value,
 * both empty strings unless set.
 */
package cn.com.evsaria.common.db.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property{
	
	String column() default "";

	String defaultValue() default "";

}

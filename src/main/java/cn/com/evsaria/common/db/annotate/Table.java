/*
 * Runtime type-level annotation that must be given a table name wherever it is applied.
 */
package cn.com.evsaria.common.db.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table{

	String name();
}

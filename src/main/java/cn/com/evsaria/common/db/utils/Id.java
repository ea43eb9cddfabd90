/*
 * Id inherits everything from Property and adds no fields or methods.
 */
package cn.com.evsaria.common.db.utils;

public class Id extends Property{


}

/*
 * Empty class with no fields or methods of its own.
 */
package com.lanrarel.truck;

public class BaseModel {
}

/*
 * Empty interface with no methods, implemented by several of the field containers here.
 */
package com.talrotia.library.storage.struct.fieldstruct;

public interface FieldStruct
{
}

/*
 * Declares an empty interface with no methods; implementing it adds no behaviour.
 */
package com.talrotia.library.external.struct;

public interface DataStruct {

}

package com.talrotia.library.storage.struct.fieldstruct.chartstruct.tilinestruct;

/**
 * Technical indicator line struct.
 */
public interface TILineStruct {
}

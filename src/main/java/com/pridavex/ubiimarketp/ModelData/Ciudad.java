package com.pridavex.ubiimarketp.ModelData;

/**
 * A city of a state in the /Direccion "Opciones" reply: the same ciudadId and ciudad pair as
 * MerchantLocation.
 */
public class Ciudad extends MerchantLocation {
}

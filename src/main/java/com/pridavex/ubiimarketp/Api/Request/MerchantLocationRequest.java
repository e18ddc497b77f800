/*
 * Declares a type with no fields, constructors or methods, so instances carry no data.
 */
package com.pridavex.ubiimarketp.Api.Request;

public class MerchantLocationRequest {
}

/*
 * Concrete BaseRequestModel with no fields of its own, for requests that need only the inherited
 * encrypted data.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model;

public class RequestModel extends BaseRequestModel {

}

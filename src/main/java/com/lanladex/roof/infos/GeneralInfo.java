/*
 * Holds the descriptive details of a product as a MessagePack message: the @Message annotation
 * lets msgpack serialize the seven @Index-ordered fields as one positional array, and plain
 * getters and setters read or replace each field. The product type and operating system are kept
 * as the ProductType and OS enums rather than raw integer codes.
 */
package com.lanladex.roof.infos;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class GeneralInfo {
    
    /**
     * Represents the version of the product.
     */
    @Index(0)
    private String version;

    /**
     * The Index values fix each field's slot in the serialized array, so renumbering or reordering
     * them breaks compatibility with data or peers that use the current layout.
     */
    @Index(1)
    private String product;

    @Index(2)
    private
    String friendly_name;

    @Index(3)
    private
    ProductType product_type;

    @Index(4)
    private
    OS operating_system;

    @Index(5)
    private
    String registration_id;

    @Index(6)
    private
    String product_id;

    /**
     * msgpack uses this public no-argument constructor to create an instance before filling its
     * fields during deserialization; every field stays null until set.
     */
    public GeneralInfo() {

    }

    /**
     * Stores each argument exactly as given, with no null checks or validation.
     */
    public GeneralInfo(String version, String product, String friendly_name,
    ProductType product_type, OS operating_system, String registration_id,
    String product_id) {
	this.version = version;
	this.product = product;
	this.friendly_name = friendly_name;
	this.product_type = product_type;
	this.operating_system = operating_system;
	this.registration_id = registration_id;
	this.product_id = product_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getFriendly_name() {
        return friendly_name;
    }

    public void setFriendly_name(String friendly_name) {
        this.friendly_name = friendly_name;
    }

    /**
     * May return null when the object was built with the no-argument constructor and this field
     * was never set or deserialized.
     */
    public ProductType getProduct_type() {
        return product_type;
    }

    public void setProduct_type(ProductType product_type) {
        this.product_type = product_type;
    }

    public OS getOperating_system() {
        return operating_system;
    }

    public void setOperating_system(OS operating_system) {
        this.operating_system = operating_system;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }
    
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

}

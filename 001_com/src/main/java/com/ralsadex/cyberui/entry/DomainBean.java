/*
 * Holds one domain name and its address. Both start as empty strings, and the address is returned
 * trimmed.
 */
package com.ralsadex.cyberui.entry;

public class DomainBean {

    /**
     * 域名名称
     */
    private String name = "";

    /**
     * 域名地址, ip
     */
    private String address = "";

    /**
     * Trimming needs a non-null address. The field's "" default covers the case where it is never
     * assigned.
     */
    public String getAddress() {
        return address.trim();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DomainBean [name=" + name + ", address=" + address + "]";
    }


}

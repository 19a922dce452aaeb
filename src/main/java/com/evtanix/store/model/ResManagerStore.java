/*
 * A store's id, name and legal person. It is Serializable, so it can be put in an intent extra;
 * ResPushMessage carries one as its data.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class ResManagerStore implements Serializable {

    private String id; // 门店编号
    private String name; // 门店名称
    private String legalPerson; // 法人

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }
}

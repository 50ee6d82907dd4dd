/*
 * Maps one grant, made of a grantee and a permission, to a Grant XML element; NONE access means
 * only the two annotated fields are bound, never the getters or setters.
 */
package com.xiaomi.infra.galaxy.fds.xml;

import com.xiaomi.infra.galaxy.fds.model.AccessControlList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement(name = "Grant")
public class GrantBean {
  @XmlElement(name = "Grantee") private GranteeBean grantee;
  @XmlElement(name = "Permission") private AccessControlList.Permission permission;

  public GrantBean(GranteeBean grantee, AccessControlList.Permission permission) {
    this.grantee = grantee;
    this.permission = permission;
  }

  public GranteeBean getGrantee() {
    return grantee;
  }

  public void setGrantee(GranteeBean grantee) {
    this.grantee = grantee;
  }

  public AccessControlList.Permission getPermission() {
    return permission;
  }

  public void setPermission(AccessControlList.Permission permission) {
    this.permission = permission;
  }

  /**
   * JAXB needs this no-argument constructor to create instances while unmarshalling; both fields
   * stay null until set.
   */
  public GrantBean() {}
}

/*
 * Holds an owner and a list of grants as a JAXB root element; with no access annotation, JAXB
 * binds it through its public getter and setter pairs. S3AccessControlPolicy builds instances of
 * it from parsed XML and reads them back when producing XML.
 */
package com.xiaomi.infra.galaxy.fds.result;

import com.xiaomi.infra.galaxy.fds.bean.GrantBean;
import com.xiaomi.infra.galaxy.fds.bean.OwnerBean;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AccessControlPolicy {
  private OwnerBean owner;
  private List<GrantBean> accessControlList;

  public AccessControlPolicy(OwnerBean owner, List<GrantBean> accessControlList) {
    this.owner = owner;
    this.accessControlList = accessControlList;
  }

  public OwnerBean getOwner() {
    return owner;
  }

  public void setOwner(OwnerBean owner) {
    this.owner = owner;
  }

  public List<GrantBean> getAccessControlList() {
    return accessControlList;
  }

  public void setAccessControlList(List<GrantBean> accessControlList) {
    this.accessControlList = accessControlList;
  }

  public AccessControlPolicy() {}
}

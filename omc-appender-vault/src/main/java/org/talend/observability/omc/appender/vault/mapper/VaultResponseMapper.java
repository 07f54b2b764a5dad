/*
 * Reads the token accessor string from a Vault HTTP response, returning null when the response,
 * its body or map-shaped data is absent.
 */
package org.talend.observability.omc.appender.vault.mapper;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.vault.support.VaultResponseSupport;

public class VaultResponseMapper {

  static final String TOKEN_ACCESSOR_PARAM_NAME = "accessor";

  public String getTokenAccessor(ResponseEntity<VaultResponseSupport> vaultResponseSupport) {
    if (null != vaultResponseSupport) {
      VaultResponseSupport<?> body = vaultResponseSupport.getBody();
      if (null != body) {
        Object data = body.getData();
        // Null or non-map data falls through to null, as does a map lacking the "accessor" key.
        if (data instanceof Map) {
          Map<?, ?> mapBasedData = (Map<?, ?>) data;
          return (String) mapBasedData.get(TOKEN_ACCESSOR_PARAM_NAME);
        }
      }
    }
    return null;
  }

}

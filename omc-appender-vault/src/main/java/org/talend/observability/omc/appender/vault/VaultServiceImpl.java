/*
 * OSGi component holding one Vault session at a time. activate builds a VaultConfiguration and
 * restarts only when inactive or when the configuration changed. start builds a pooled HTTP client
 * with retries and timeouts, an AppRole login, a daemon scheduler and a
 * LifecycleAwareSessionManager, logs in, builds the VaultTemplate and records the configuration.
 * That configuration field is the active flag. getTokenAccessor reads vault path through the
 * session. stop releases everything, and inactivate also posts VAULT_CLIENT as DISABLED on the
 * feature topic.
 */
package org.talend.observability.omc.appender.vault;

import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.config.RequestConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManagerBuilder;
import org.apache.hc.core5.util.Timeout;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.ConfigurationPolicy;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.vault.authentication.AppRoleAuthentication;
import org.springframework.vault.authentication.AppRoleAuthenticationOptions;
import org.springframework.vault.authentication.LifecycleAwareSessionManager;
import org.springframework.vault.authentication.LifecycleAwareSessionManagerSupport.FixedTimeoutRefreshTrigger;
import org.springframework.vault.client.VaultClients;
import org.springframework.vault.client.VaultEndpoint;
import org.springframework.vault.core.VaultTemplate;
import org.springframework.vault.support.VaultResponseSupport;
import org.talend.observability.common.model.ComponentMetricsBundles;
import org.talend.observability.common.model.State;
import org.talend.observability.common.util.ComponentMetricsUtils;
import org.talend.observability.omc.appender.vault.config.VaultConfiguration;
import org.talend.observability.omc.appender.vault.config.VaultServiceRetryStrategy;
import org.talend.observability.omc.appender.vault.mapper.VaultResponseMapper;

/**
 * Logs in to Vault with AppRole, keeps the session renewed {@code vault.timeRefreshBeforeExpiry} seconds before it
 * expires, and reads the token accessor at {@code vault.path}.
 */
@Slf4j
@Component(name = "org.talend.observability.omc.appender.vault",
        configurationPolicy = ConfigurationPolicy.IGNORE,
        immediate = true)
public class VaultServiceImpl implements VaultService {

    /**
     * Injected by OSGi and used only to post the DISABLED event.
     */
    @Reference
    EventAdmin dispatcher;

    private final VaultResponseMapper responseMapper = new VaultResponseMapper();

    /**
     * Non-null exactly when a start completed and no stop has run since. isActive reads it.
     */
    private VaultConfiguration configuration;

    private ThreadPoolTaskScheduler scheduler;

    private LifecycleAwareSessionManager sessionManager;

    private VaultTemplate vaultTemplate;

    private HttpComponentsClientHttpRequestFactory requestFactory;

    @Override
    public void activate(final Dictionary<String, Object> properties) {
        try {
            final VaultConfiguration newConfiguration = new VaultConfiguration(properties);
            // Relies on VaultConfiguration equality: the same configuration while active keeps the
            // current session.
            if (!isActive() || !newConfiguration.equals(configuration)) {
                log.info("Starting vault service");
                // Releases the previous session, scheduler and HTTP client before building new
                // ones.
                stop();
                start(newConfiguration);
                log.info("Vault service was activated");
            }
        } catch (Exception e) {
            log.info("Unable to initialize vault service due to {}", e.getMessage());
            inactivate();
        }
    }

    @Override
    public Optional<String> getTokenAccessor() {
        // Inactive means an empty result without contacting Vault.
        if (!isActive()) {
            return Optional.empty();
        }
        // The request runs with the session token. A null accessor from the mapper becomes an
        // empty Optional, and request failures are not caught here.
        return Optional.ofNullable(vaultTemplate.doWithSession(restOperations -> responseMapper
                .getTokenAccessor(restOperations.getForEntity(configuration.getVaultPath(), VaultResponseSupport.class))));
    }

    @Deactivate
    public void deactivate() {
        log.info("Stopping vault service (bundle stopping)");
        stop();
    }

    @Override
    public void inactivate() {
        log.info("Stopping vault service");
        stop();
        dispatcher.postEvent(new Event(ComponentMetricsUtils.COMPONENT_METRIC_FEATURE_EVENTS_TOPIC,
                Collections.singletonMap(ComponentMetricsBundles.VAULT_CLIENT.name(), State.DISABLED)));
        log.info("Vault service was deactivated");
    }

    @Override
    public boolean isActive() {
        return configuration != null;
    }

    private void start(final VaultConfiguration config) {
        // An invalid URL throws here, which activate catches.
        final VaultEndpoint endpoint = VaultEndpoint.from(URI.create(config.getVaultUrl()));
        // One request factory backs the login template, the session template and the
        // VaultTemplate.
        requestFactory = new HttpComponentsClientHttpRequestFactory(buildHttpClient(config));
        final AppRoleAuthentication authentication = new AppRoleAuthentication(AppRoleAuthenticationOptions.builder()
                .roleId(AppRoleAuthenticationOptions.RoleId.provided(config.getVaultRoleId()))
                .secretId(AppRoleAuthenticationOptions.SecretId.provided(config.getVaultSecretId()))
                .build(), VaultClients.createRestTemplate(endpoint, requestFactory));
        scheduler = new ThreadPoolTaskScheduler();
        scheduler.setThreadNamePrefix("vault-session-");
        // A daemon thread, so session renewal does not keep the JVM alive.
        scheduler.setDaemon(true);
        // Must be initialized before the session manager schedules renewals on it.
        scheduler.initialize();
        // Renews that many seconds before expiry. With 30, for example, the session is renewed 30
        // s before the token expires.
        sessionManager = new LifecycleAwareSessionManager(authentication, scheduler,
                VaultClients.createRestTemplate(endpoint, requestFactory),
                new FixedTimeoutRefreshTrigger(Duration.ofSeconds(config.getVaultTimeRefreshBeforeExpiry())));
        // logs in now: a refused login throws
        sessionManager.getSessionToken();
        vaultTemplate = new VaultTemplate(endpoint, requestFactory, sessionManager);
        // Set last, so isActive turns true only after every step succeeded. A partial start is
        // cleaned up by stop, whose checks skip null fields.
        configuration = config;
    }

    private void stop() {
        // Cleared first, so during teardown isActive is false and getTokenAccessor returns empty.
        configuration = null;
        vaultTemplate = null;
        if (sessionManager != null) {
            try {
                // Revocation goes through the request factory's client, so the factory is closed
                // only after this call. A failure is logged and teardown goes on.
                sessionManager.destroy();
            } catch (Exception e) {
                log.warn("Vault token could not be revoked", e);
            }
            sessionManager = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        if (requestFactory != null) {
            try {
                requestFactory.destroy();
            } catch (Exception e) {
                log.warn("Vault http client could not be closed", e);
            }
            requestFactory = null;
        }
    }

    private static CloseableHttpClient buildHttpClient(final VaultConfiguration config) {
        // One timeout bounds the connect, socket, pool lease and response waits. With 2000, each
        // wait is limited to 2 s.
        final Timeout timeout = Timeout.ofMilliseconds(config.getRequestTimeout());
        // Retries go through VaultServiceRetryStrategy with the configured count and interval.
        return HttpClients.custom()
                .setRetryStrategy(new VaultServiceRetryStrategy(config.getMaxRetry(), config.getRetryInterval()))
                .setConnectionManager(PoolingHttpClientConnectionManagerBuilder.create()
                        .setDefaultConnectionConfig(ConnectionConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout).build())
                        .build())
                .setDefaultRequestConfig(RequestConfig.custom().setConnectionRequestTimeout(timeout).setResponseTimeout(timeout).build())
                .build();
    }
}

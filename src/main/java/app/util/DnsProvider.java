/*
 * Builds an OkHttp DNS-over-HTTPS resolver for one of three public DNS services, chosen by name or
 * number: "google" or "2", "cloudflare" or "1", "adguard" or "3". The name is matched
 * case-insensitively. Each resolver sends its queries through the given OkHttpClient and is seeded
 * with fixed IP addresses. Any other name gives null, which callers must check.
 */
package app.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.dnsoverhttps.DnsOverHttps;

public class DnsProvider {
    private InetAddress resolveAddress(String hostname) {
        try {
            // For IP literals, which every caller here passes, getByName parses the address
            // without a lookup; a failure is rethrown unchecked.
            return InetAddress.getByName(hostname);
        } catch (UnknownHostException error) {
            throw new RuntimeException(error);
        }
    }

    public DnsOverHttps createProvider(OkHttpClient httpClient, String dnsName) {
        switch (dnsName.toLowerCase()) {
            case "google":
            case "2": // google dns
                return new DnsOverHttps.Builder().client(httpClient)
                        .url(HttpUrl.get("https://dns.google/dns-query"))
                        .bootstrapDnsHosts(resolveAddress("8.8.4.4"), resolveAddress("8.8.8.8"))
                        .build();
            case "cloudflare":
            case "1": // cloudflare dns
                return new DnsOverHttps.Builder().client(httpClient)
                        .url(HttpUrl.get("https://1.1.1.1/dns-query"))
                        .bootstrapDnsHosts(resolveAddress("1.1.1.1"), resolveAddress("1.0.0.1"))
                        .includeIPv6(false)
                        .build();
            case "adguard":
            case "3": // adguard dns
                return new DnsOverHttps.Builder().client(httpClient)
                        .url(HttpUrl.get("https://unfiltered.adguard-dns.com/dns-query"))
                        .bootstrapDnsHosts(resolveAddress("94.140.14.140"), resolveAddress("94.140.14.141"))
                        .includeIPv6(false)
                        .build();
            default:
                return null;
        }
    }
}

package com.tencent.ktsdk.common.common;

import java.util.Arrays;

public class IpAddressUtils {

    public static byte[] parseIpv4(String ipStr) {

        if (ipStr.length() == 0) {
            return null;
        }
        byte[] dotAddress = new byte[4];
        // The limit of -1 keeps trailing empty strings, so "1.2.3." splits into four parts whose
        // empty last part fails parseInt and yields null instead of being dropped.
        String[] dots = ipStr.split("\\.", -1);
        try {
            long val;
            switch (dots.length) {
                case 1:
                    val = Long.parseLong(dots[0]);
                    if (val < 0 || val > 0xffffffffL) {
                        return null;
                    }
                    dotAddress[0] = (byte) ((val >> 24) & 0xffL);
                    dotAddress[1] = (byte) ((val & 0xffffffL) >> 16 & 0xffL);
                    dotAddress[2] = (byte) ((val & 0xffffL) >> 8 & 0xffL);
                    dotAddress[3] = (byte) (val & 0xffL);
                    break;
                case 2:
                    val = Integer.parseInt(dots[0]);
                    if (val < 0 || val > 0xffL) {
                        return null;
                    }
                    dotAddress[0] = (byte) (val & 0xffL);
                    val = Integer.parseInt(dots[1]);
                    if (val < 0 || val > 0xffffffL) {
                        return null;
                    }
                    dotAddress[1] = (byte) (val >> 16 & 0xffL);
                    dotAddress[2] = (byte) ((val & 0xffffL) >> 8 & 0xffL);
                    dotAddress[3] = (byte) (val & 0xffL);
                    break;
                case 3:
                    for (int i = 0; i < 2; i++) {
                        val = Integer.parseInt(dots[i]);
                        if (val < 0 || val > 0xffL) {
                            return null;
                        }
                        dotAddress[i] = (byte) (val & 0xffL);
                    }
                    val = Integer.parseInt(dots[2]);
                    // In the three-part form the last part is a 16-bit value spread over bytes 2
                    // and 3.
                    if (val < 0 || val > 0xffffL) {
                        return null;
                    }
                    dotAddress[2] = (byte) (val >> 8 & 0xffL);
                    dotAddress[3] = (byte) (val & 0xffL);
                    break;
                case 4:
                    for (int i = 0; i < 4; i++) {
                        val = Integer.parseInt(dots[i]);
                        if (val < 0 || val > 0xffL) {
                            return null;
                        }
                        dotAddress[i] = (byte) (val & 0xffL);
                    }
                    break;
                default:
                    return null;
            }

        } catch (NumberFormatException ex) {
            return null;
        }
        return dotAddress;
    }

    /**
     * Walks the characters once, packing each hex group into two bytes of dest and remembering
     * where a "::" appeared, then moves the bytes after that point to the end so the gap becomes
     * zeros. Text from '%' onward is ignored, but a '%' with nothing after it is rejected.
     */
    public static byte[] parseIpv6(String ipStr) {
        if (ipStr.length() < 2) {
            return null;
        }

        char[] address = ipStr.toCharArray();
        byte[] dest = new byte[16];

        int i = 0;
        int compressLength = -1;
        int pos = 0;
        int total = address.length;
        int hasBasePort = ipStr.indexOf("%");
        if (hasBasePort == total - 1) {
            return null;
        }

        if (hasBasePort == -1) {
            hasBasePort = total;
        }

        // A leading colon is valid only as part of "::"; the index stays on the second colon so
        // the loop records the compression at position 0.
        if (address[i] == ':') {
            if (address[++i] != ':')
                return null;
        }

        int currentValue = 0;
        int fieldStart = i;
        // True while the current group has at least one hex digit, which is how a colon right
        // after another colon is recognized as "::".
        boolean mayBeIPv4 = false;

        int byteCount = 0;
        int digit;

        while (i < hasBasePort) {
            char ch = address[i++];
            digit = Character.digit(ch, 16);
            if (digit != -1) {
                // Each hex digit shifts in four bits, so a fifth digit in one group exceeds 0xffff
                // and is rejected.
                currentValue = (currentValue << 4) | digit;
                if (currentValue > 0xffff) {
                    return null;
                }
                mayBeIPv4 = true;
                continue;
            }
            if (ch == ':') {
                fieldStart = i;
                if (!mayBeIPv4) {
                    // a second "::" is not allowed
                    if (compressLength != -1) {
                        return null;
                    }
                    compressLength = pos;
                    continue;
                } else if (i == hasBasePort) {
                    return null;
                }
                if (pos + 2 > 16) {
                    return null;
                }
                dest[pos++] = (byte) ((currentValue >> 8) & 0xFF);
                dest[pos++] = (byte) (currentValue & 0xFF);
                mayBeIPv4 = false;
                currentValue = 0;
                continue;
            }
            // The rest of the address from the start of the current group goes to parseIpv4, which
            // must contain exactly three dots so shorthand forms like "1.2" are refused here, and
            // needs four free bytes.
            if (ch == '.' && pos + 4 <= 16) {
                String ipV4Part = ipStr.substring(fieldStart, hasBasePort);
                int ipV4PartCount = 0;
                for (byteCount = 0; (byteCount = ipV4Part.indexOf('.', byteCount)) != -1; byteCount++) {
                    ipV4PartCount++;
                }
                if (ipV4PartCount != 3) {
                    return null;
                }
                byte[] v4Bytes = parseIpv4(ipV4Part);
                if (v4Bytes == null) {
                    return null;
                }
                for (int j = 0; j < 4; j++) {
                    dest[pos] = v4Bytes[j];
                    ++pos;
                }
                mayBeIPv4 = false;
                break;
            }
            return null;
        }


        // Flushes the last group, which has no trailing colon to trigger its write.
        if (mayBeIPv4) {
            if (pos + 2 > 16) {
                return null;
            }
            dest[pos++] = (byte) ((currentValue >> 8) & 0xFF);
            dest[pos++] = (byte) (currentValue & 0xFF);
        }


        // For "1::2" the groups give 00 01 00 02 with pos 4 and compressLength 2, so the two bytes
        // after the gap move to 14 and 15 and are zeroed where they were. A "::" with all 16 bytes
        // already filled is rejected because it must stand for at least one zero group.
        if (compressLength != -1) {
            int numberToMove = pos - compressLength;
            if (pos == 16) {
                return null;
            }
            for (i = 1; i <= numberToMove; i++) {
                dest[16 - i] = dest[compressLength + numberToMove - i];
                dest[compressLength + numberToMove - i] = 0;
            }
            pos = 16;
        }
        if (pos != 16) {
            return null;
        }
        // An ::ffff:a.b.c.d address is returned as just its four IPv4 bytes.
        byte[] mappedIPv4 = extractMappedIpv4(dest);
        if (mappedIPv4 != null) {
            return mappedIPv4;
        }
        return dest;
    }

    public static boolean isPublicIpv4(String ipStr) {
        return isIpv4(ipStr) ? !isIetfReservedIpv4(parseIpv4(ipStr)) : false;
    }

    /**
     * Returns true if the supplied string contains an IPv4 address.
     */
    public static boolean isIpv4(String ipStr) {
        return parseIpv4(ipStr) != null;
    }

    /**
     * Returns true if the supplied string contains an IPv6 address.
     */
    public static boolean isIpv6(String ipStr) {
        return parseIpv6(ipStr) != null;
    }

    /**
     * Returns true for addresses in 192.0.0.0/29.
     */
    public static boolean isIetfReservedIpv4(byte[] destIpv4Bytes) {
        if (destIpv4Bytes != null) {
            byte a = destIpv4Bytes[0];
            byte b1 = destIpv4Bytes[1];
            byte b2 = destIpv4Bytes[2];
            byte b3 = destIpv4Bytes[3];
            // -64 is 192 as a signed byte, and the signed test on b3 matches exactly the unsigned
            // values 0 to 7.
            if ((a == -64 && b1 == 0 && b2 == 0) && (b3 >= 0 && b3 <= 0x07)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the IPv4 address bytes from the (10 zeros) (2 bytes of ff) (4 bytes addr).
     */
    public static byte[] extractMappedIpv4(byte[] dest) {
        // copyOfRange returns a new array, so changing the result does not touch dest.
        return isIpv4Mapped(dest) ? Arrays.copyOfRange(dest, 12, 16) : null;
    }

    // Checks if dest is IPv4 mapped: 80 bits of zero + 16 bits of one + 32 bits address.
    private static boolean isIpv4Mapped(byte[] dest) {
        // The length check keeps shorter arrays, such as a 4-byte result, from being indexed past
        // their end.
        return dest.length >= 16 &&
                dest[0] == 0 && dest[1] == 0 && dest[2] == 0 && dest[3] == 0 &&
                dest[4] == 0 && dest[5] == 0 && dest[6] == 0 && dest[7] == 0 &&
                dest[8] == 0 && dest[9] == 0 && dest[10] == (byte) 0xff && dest[11] == (byte) 0xff;
    }


}

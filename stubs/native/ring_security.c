/*
 * Stand-in for the ring security library (libRingSecurity_4.4.so) that
 * com.selsaria.common.security.NativeSecure loads; written from its Java callers (Cipher,
 * RingCommonManager, protocol.SmartDeviceDataUnit). Only the functions they reach:
 *  - genCheckSum / genCrc16: the frame head checksum and CRC16 that util.ByteUtils computes
 *    (ones'-complement sum of little-endian words; CRC poly 0x8005, MSB first, register from 0).
 *  - encryptData / decryptData: XTEA in counter mode under a key made from the 8-byte id, so
 *    decrypting what was encrypted with the same id gives it back (any length).
 *  - generateCDKey / certificationCDKey: a 32-byte key = the identity bytes sealed under the box id
 *    (16 bytes) + a CBC-MAC over box id and sealed part (16 bytes); a key checks out only with the
 *    box id it was made for.
 *  - encryptCDKey / decryptCDKey: XTEA counter mode under the library's own key.
 *  - detect: integrity check of this library (known answers of CRC16 and XTEA), 0 when sound.
 * Results that Java reads as text are written as hex into the output buffer's array, with the
 * buffer's limit set to the hex length.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const uint32_t LIB_KEY[4] = { 0x52696e67u, 0x53656375u, 0x72697479u, 0x34d0c0deu };

static void xtea(uint32_t v[2], const uint32_t k[4])
{
	uint32_t v0 = v[0], v1 = v[1], sum = 0;
	int i;
	for (i = 0; i < 32; i++) {
		v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
		sum += 0x9E3779B9u;
		v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
	}
	v[0] = v0;
	v[1] = v1;
}

static uint32_t load32(const uint8_t *p)
{
	return (uint32_t) p[0] | (uint32_t) p[1] << 8 | (uint32_t) p[2] << 16 | (uint32_t) p[3] << 24;
}

/* Counter mode: the same call encrypts and decrypts. */
static void ctr(const uint32_t k[4], const uint8_t nonce[8], const uint8_t *in, uint8_t *out, int n)
{
	uint32_t block[2];
	int i;
	for (i = 0; i < n; i++) {
		if (i % 8 == 0) {
			block[0] = load32(nonce) ^ (uint32_t) (i / 8);
			block[1] = load32(nonce + 4);
			xtea(block, k);
		}
		out[i] = in[i] ^ (uint8_t) (block[(i % 8) / 4] >> (8 * (i % 4)));
	}
}

/* Key for an id: the id and its complement, each encrypted under the library key. */
static void derive_key(const uint8_t *id, int n, uint32_t k[4])
{
	uint8_t padded[8] = { 0 };
	uint32_t a[2], b[2];
	memcpy(padded, id, n < 8 ? n : 8);
	a[0] = load32(padded);
	a[1] = load32(padded + 4);
	b[0] = ~a[0];
	b[1] = ~a[1];
	xtea(a, LIB_KEY);
	xtea(b, LIB_KEY);
	k[0] = a[0];
	k[1] = a[1];
	k[2] = b[0];
	k[3] = b[1];
}

/* 16-byte CBC-MAC (message of up to 55 bytes, then its length): two chains under two key variants. */
static void mac(const uint8_t *m, int n, uint8_t out[16])
{
	uint8_t buf[64] = { 0 };
	int total = (n + 8) / 8 * 8, j, i, b;
	memcpy(buf, m, n);
	buf[n] = (uint8_t) n;
	for (j = 0; j < 2; j++) {
		uint32_t k[4] = { LIB_KEY[0] ^ (uint32_t) (j + 1), LIB_KEY[1], LIB_KEY[2], LIB_KEY[3] };
		uint32_t s[2] = { 0, 0 };
		for (i = 0; i < total; i += 8) {
			s[0] ^= load32(buf + i);
			s[1] ^= load32(buf + i + 4);
			xtea(s, k);
		}
		for (b = 0; b < 8; b++) {
			out[j * 8 + b] = (uint8_t) (s[b / 4] >> (8 * (b % 4)));
		}
	}
}

static uint16_t crc16(const uint8_t *p, int n)
{
	uint16_t reg = 0;
	int i, bit;
	for (i = 0; i < n; i++) {
		for (bit = 7; bit >= 0; bit--) {
			int high = reg & 0x8000;
			reg = (uint16_t) ((reg << 1) | ((p[i] >> bit) & 1));
			if (high) {
				reg ^= 0x8005;
			}
		}
	}
	return reg;
}

static uint16_t checksum(const uint8_t *p, int n)
{
	uint32_t sum = 0;
	int i;
	for (i = 0; i + 1 < n; i += 2) {
		sum += (uint32_t) p[i] | (uint32_t) p[i + 1] << 8;
	}
	if (n % 2 == 1) {
		sum += p[n - 1];
	}
	sum = (sum & 0xFFFF) + (sum >> 16);
	sum += sum >> 16;
	return (uint16_t) ~sum;
}

/* Copy of the buffer's bytes from position to limit; the caller frees it. */
static uint8_t *bytes_of(JNIEnv *env, jobject buf, int *len)
{
	jclass byteBuffer = (*env)->FindClass(env, "java/nio/ByteBuffer");
	jclass buffer = (*env)->FindClass(env, "java/nio/Buffer");
	jbyteArray array;
	int offset, position, limit;
	uint8_t *out;
	if (buf == NULL) {
		return NULL;
	}
	array = (jbyteArray) (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, byteBuffer, "array", "()[B"));
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	offset = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, byteBuffer, "arrayOffset", "()I"));
	position = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, buffer, "position", "()I"));
	limit = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, buffer, "limit", "()I"));
	*len = limit - position;
	out = malloc(*len > 0 ? *len : 1);
	(*env)->GetByteArrayRegion(env, array, offset + position, *len, (jbyte *) out);
	return out;
}

/* Writes the bytes as hex text into the buffer's array and sets its limit to the text length. */
static int put_hex(JNIEnv *env, jobject buf, const uint8_t *p, int n)
{
	static const char digits[] = "0123456789abcdef";
	jclass byteBuffer = (*env)->FindClass(env, "java/nio/ByteBuffer");
	jclass buffer = (*env)->FindClass(env, "java/nio/Buffer");
	jbyteArray array;
	int offset, i;
	char *text;
	if (buf == NULL) {
		return 3;
	}
	array = (jbyteArray) (*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, byteBuffer, "array", "()[B"));
	if ((*env)->ExceptionCheck(env) || (*env)->GetArrayLength(env, array) < 2 * n) {
		return 4;
	}
	offset = (*env)->CallIntMethod(env, buf, (*env)->GetMethodID(env, byteBuffer, "arrayOffset", "()I"));
	text = malloc(2 * n + 1);
	for (i = 0; i < n; i++) {
		text[2 * i] = digits[p[i] >> 4];
		text[2 * i + 1] = digits[p[i] & 15];
	}
	(*env)->SetByteArrayRegion(env, array, offset, 2 * n, (const jbyte *) text);
	free(text);
	(*env)->CallObjectMethod(env, buf, (*env)->GetMethodID(env, buffer, "limit", "(I)Ljava/nio/Buffer;"), 2 * n);
	return 0;
}

#define FN(name) Java_com_selsaria_common_security_NativeSecure_##name

JNIEXPORT jint JNICALL FN(detect)(JNIEnv *env, jclass cls, jobject context, jint base, jint output)
{
	/* "123456789" and two zero bytes: the register then holds the standard CRC-16/BUYPASS check */
	static const uint8_t check[11] = "123456789";
	uint32_t v[2] = { 0x41424344u, 0x45464748u };
	uint32_t k[4] = { 0x00010203u, 0x04050607u, 0x08090a0bu, 0x0c0d0e0fu };
	uint8_t nonce[8] = { 0 }, plain[9], round[9];
	if (context == NULL) {
		return 1;
	}
	if (crc16(check, 11) != 0xFEE8) {
		return 2;
	}
	xtea(v, k); /* published XTEA test vector: key 00..0f, block "ABCDEFGH" */
	if (v[0] != 0x497df3d0u || v[1] != 0x72612cb5u) {
		return 3;
	}
	ctr(LIB_KEY, nonce, check, plain, 9);
	ctr(LIB_KEY, nonce, plain, round, 9);
	return memcmp(round, check, 9) == 0 ? 0 : 4;
}

JNIEXPORT jint JNICALL FN(genCheckSum)(JNIEnv *env, jclass cls, jobject context, jobject data)
{
	int n = 0;
	uint8_t *p = bytes_of(env, data, &n);
	jint r = p == NULL ? 0xFFFF : checksum(p, n);
	free(p);
	return r;
}

JNIEXPORT jint JNICALL FN(genCrc16)(JNIEnv *env, jclass cls, jobject context, jobject data)
{
	int n = 0;
	uint8_t *p = bytes_of(env, data, &n);
	jint r = p == NULL ? 0 : crc16(p, n);
	free(p);
	return r;
}

/* Same call both ways: counter mode under the id's key. */
static jint crypt_data(JNIEnv *env, jobject id, jobject in, jobject out)
{
	int idLen = 0, n = 0;
	uint8_t *idp = bytes_of(env, id, &idLen), *p = bytes_of(env, in, &n), *r;
	uint8_t nonce[8] = { 'R', 'i', 'n', 'g', 'D', 'a', 't', 'a' };
	uint32_t k[4];
	jint ret;
	if (idp == NULL || p == NULL || idLen != 8) {
		free(idp);
		free(p);
		return 2;
	}
	derive_key(idp, idLen, k);
	r = malloc(n > 0 ? n : 1);
	ctr(k, nonce, p, r, n);
	ret = put_hex(env, out, r, n);
	free(r);
	free(p);
	free(idp);
	return ret;
}

JNIEXPORT jint JNICALL FN(encryptData)(JNIEnv *env, jclass cls, jobject context, jobject id, jobject data, jobject out)
{
	return crypt_data(env, id, data, out);
}

JNIEXPORT jint JNICALL FN(decryptData)(JNIEnv *env, jclass cls, jobject context, jobject id, jobject data, jobject out)
{
	return crypt_data(env, id, data, out);
}

/* Sealed identity (16) + MAC over box id and sealed part (16). */
JNIEXPORT jint JNICALL FN(generateCDKey)(JNIEnv *env, jclass cls, jobject context, jobject newId, jobject identity, jobject out)
{
	int idLen = 0, n = 0;
	uint8_t *idp = bytes_of(env, newId, &idLen), *ident = bytes_of(env, identity, &n);
	uint8_t plain[16], key[32], msg[24], nonce[8] = { 0 };
	uint32_t k[4];
	jint ret;
	if (idp == NULL || ident == NULL || idLen != 7 || n != 7) {
		free(idp);
		free(ident);
		return 2;
	}
	memcpy(plain, ident, 7);
	memset(plain + 7, 9, 9);
	memcpy(nonce, idp, 7);
	derive_key(idp, 7, k);
	ctr(k, nonce, plain, key, 16);
	memcpy(msg, idp, 7);
	memcpy(msg + 7, key, 16);
	mac(msg, 23, key + 16);
	ret = put_hex(env, out, key, 32);
	free(idp);
	free(ident);
	return ret;
}

JNIEXPORT jint JNICALL FN(certificationCDKey)(JNIEnv *env, jclass cls, jobject context, jobject oldId, jobject cdKey)
{
	int idLen = 0, n = 0, i;
	uint8_t *idp = bytes_of(env, oldId, &idLen), *key = bytes_of(env, cdKey, &n);
	uint8_t msg[24], tag[16], plain[16], nonce[8] = { 0 };
	uint32_t k[4];
	jint ret = 0;
	if (idp == NULL || key == NULL || idLen != 7 || n != 32) {
		ret = 2;
	} else {
		memcpy(msg, idp, 7);
		memcpy(msg + 7, key, 16);
		mac(msg, 23, tag);
		if (memcmp(tag, key + 16, 16) != 0) {
			ret = 5;
		} else {
			memcpy(nonce, idp, 7);
			derive_key(idp, 7, k);
			ctr(k, nonce, key, plain, 16);
			for (i = 7; i < 16; i++) {
				if (plain[i] != 9) {
					ret = 6;
				}
			}
		}
	}
	free(idp);
	free(key);
	return ret;
}

static jint crypt_cdkey(JNIEnv *env, jobject in, jobject out)
{
	int n = 0;
	uint8_t *p = bytes_of(env, in, &n), r[32];
	uint8_t nonce[8] = { 'C', 'D', '-', 'K', 'e', 'y', 0, 1 };
	jint ret;
	if (p == NULL || n != 32) {
		free(p);
		return 2;
	}
	ctr(LIB_KEY, nonce, p, r, 32);
	ret = put_hex(env, out, r, 32);
	free(p);
	return ret;
}

JNIEXPORT jint JNICALL FN(encryptCDKey)(JNIEnv *env, jclass cls, jobject context, jobject in, jobject out)
{
	return crypt_cdkey(env, in, out);
}

JNIEXPORT jint JNICALL FN(decryptCDKey)(JNIEnv *env, jclass cls, jobject context, jobject in, jobject out)
{
	return crypt_cdkey(env, in, out);
}

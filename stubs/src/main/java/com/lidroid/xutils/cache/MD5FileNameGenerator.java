// Stand-in for xUtils 2's MD5FileNameGenerator: the disk-cache naming rule (MD5 of the key) that
// com.pelbelio.utils.BitmapHelper hands to BitmapUtils.configDiskCacheFileNameGenerator. Nothing
// in the app names cache files with it, so it holds no member.
package com.lidroid.xutils.cache;

public class MD5FileNameGenerator {
}

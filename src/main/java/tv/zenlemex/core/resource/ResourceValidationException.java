package tv.zenlemex.core.resource;

import java.io.IOException;

/**
 * 文件校验或者unzip失败
 */
class ResourceValidationException extends IOException {
}

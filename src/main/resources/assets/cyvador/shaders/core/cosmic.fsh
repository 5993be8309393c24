#version 150

uniform sampler2D Sampler0;
uniform float opacity;
uniform float yaw;
uniform float pitch;
uniform float externalScale;
uniform float offsetX;
uniform float offsetY;
uniform float scale;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 uv = (texCoord0 + vec2(offsetX + yaw, offsetY + pitch)) * scale * externalScale;
    vec4 color = texture(Sampler0, fract(uv)) * vertexColor;
    fragColor = vec4(color.rgb, color.a * opacity);
}

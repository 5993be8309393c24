#version 150

uniform sampler2D Sampler0;
uniform float TheLastEndTime;
uniform float TheLastEndOpacity;
uniform float TheLastEndScale;

in vec4 vertexColor;
in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec4 color = texture(Sampler0, texCoord0 * TheLastEndScale + vec2(TheLastEndTime * 0.01)) * vertexColor;
    fragColor = vec4(color.rgb, color.a * TheLastEndOpacity);
}

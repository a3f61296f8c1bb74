/*
 * Checks that JsonResponse reads a tab-indented object and returns its fields through typed
 * getters.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The reading of HMRC's JSON replies, as laid out by a server that indents them.
 */
class JsonResponseTest {

    @Test
    void indentedRepliesKeepTheirSignsEscapesAndNestedArrays() {
        JsonResponse.JsonObject root = new JsonResponse("{\n\t\"netVatDue\": -12.5,\n\t\"rate\": 2E+2,\n"
                + "\t\"folder\": \"C:\\\\\",\n\t\"periods\": [[\"18A1\", 1], [\"18A2\"]],\n\t\"status\": \"O\"\n}").getRootObject();
        assertEquals(new BigDecimal("-12.5"), root.getBigDecimal("netVatDue"));
        // The exponent form 2E+2 comes back as the integer 200. Nested arrays hold strings and
        // BigDecimal numbers, with the bare 1 equal to BigDecimal.ONE.
        assertEquals(200, root.getInteger("rate"));
        assertEquals("C:\\\\", root.getString("folder"));
        assertEquals(List.of(List.of("18A1", BigDecimal.ONE), List.of("18A2")), root.getArray("periods"));
        assertEquals("O", root.getString("status"));
    }
}

/*
 * Parses a JSON string in one left-to-right pass into nested JsonObject instances, with arrays
 * held as ArrayLists and leaf values held as strings, Boolean values or the result of
 * Ruf.stringToDecimal for number text. The constructor first strips whitespace outside quotes,
 * then tracks a stack of open objects, a stack of open arrays, and pending key, string, number and
 * bare-word text. Each ',', ']' or '}' flushes the pending value into the innermost open object or
 * array. Callers read the tree through getRootObject and the typed getters of JsonObject, which
 * convert between the stored kinds.
 */
package branovik;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A minimal JSON parser that turns a JSON string into a tree of JsonObjects,
 * lists, strings, BigDecimals and Booleans.
 */
public class JsonResponse
{
    /**
     * Outermost object: the first '{' seen, or a fresh JsonObject holding a top-level array under
     * the empty key; stays null if the input has neither '{' nor '['.
     */
    private JsonObject root;
    
    public JsonResponse(String jsonString)
    {
        // Both stacks push, peek and pop at the head, so the head is always the innermost open
        // container.
        LinkedList<JsonObject> jsonObjectStack = new LinkedList<JsonObject>();
        LinkedList<ArrayList> arrayStack = new LinkedList<ArrayList>();
        boolean inString = false;
        // Null means no string value is pending; an opening quote sets it to "" so that an empty
        // JSON string still counts as a value to flush.
        String string = null;
        // Empty means no key is pending, which the ',' and '[' branches read as the value
        // belonging to the innermost array instead.
        String fieldName = "";
        String numericValue = "";
        String textualValue = "";
        
        char lastCharacter = 0;
        
        jsonString = removeWhiteSpace(jsonString);
        
        int loop = 0;
        
        while(loop < jsonString.length())
        {
            char character = jsonString.charAt(loop++);
            
            if(character == '"' && lastCharacter != '\\')
            {
                if(!inString)
                    string = "";
                
                // Text between quotes is copied as written, so escape sequences such as \" or \n
                // keep their backslash.
                inString = !inString;
            }
            else if(inString)
                string += character;
            else if(character == ':')
            {
                // A string followed by ':' becomes the key, and clearing string stops it from also
                // being flushed as a value.
                fieldName = string;
                string = null;
            }
            // A sign, or an exponent letter after a digit, belongs to the number. Outside a number
            // an e is part of a bare word such as true.
            else if(character >= '0' && character <= '9' || character == '.' || character == '-' || character == '+'
                    || (character == 'e' || character == 'E') && !numericValue.isEmpty())
                numericValue += character;
            else if(character == '[')
            {
                ArrayList<Object> array = new ArrayList<Object>();
                // No pending field name inside an array means the array is an element of it.
                boolean element = fieldName.isEmpty() && !arrayStack.isEmpty();
                if(element)
                    arrayStack.peekFirst().add(array);
                arrayStack.push(array);
                
                // For input such as [1,2] no object is open yet, so root is created here and the
                // array is then stored under the empty key.
                if(jsonObjectStack.isEmpty())
                {
                    if(root == null)
                        root = new JsonObject();
                    
                    jsonObjectStack.push(root);
                }
                
                if(!element)
                    jsonObjectStack.peekFirst().setFieldValue(fieldName, array);
                fieldName = "";
            }
            else if(character == ']')
            {
                // Only one pending value is flushed, checked as string, then number, then bare
                // word; each is reset after use so it is not added twice.
                if(string != null)
                {
                    arrayStack.peekFirst().add(string);
                    string = null;
                }
                else if(!numericValue.isEmpty())
                {
                    arrayStack.peekFirst().add(Ruf.stringToDecimal(numericValue));
                    numericValue = "";
                }
                else if(!textualValue.isEmpty())
                {
                    arrayStack.peekFirst().add(textualValueToObject(textualValue));
                    textualValue = "";
                }
                
                // Closing the array leaves the enclosing object stack untouched, since an array
                // never pushes an object of its own.
                arrayStack.pop();
            }
            else if(character == '{')
            {
                JsonObject object = new JsonObject();
                
                // The first '{' becomes root; later ones attach to the pending key or, with no
                // key, to the innermost array.
                if(root == null)
                    root = object;
                else
                {
                    if(fieldName.isEmpty())
                        arrayStack.peekFirst().add(object);
                    else
                    {
                        jsonObjectStack.peekFirst().setFieldValue(fieldName, object);
                        fieldName = "";
                    }
                }
                
                jsonObjectStack.push(object);
            }
            else if(character == '}')
            {
                // After a nested object or array closes, fieldName is already empty, so the outer
                // '}' stores nothing more for that key.
                if(!fieldName.isEmpty())
                {
                    if(!numericValue.isEmpty())
                    {
                        jsonObjectStack.peekFirst().setFieldValue(fieldName, Ruf.stringToDecimal(numericValue));
                        numericValue = "";
                    }
                    else if(!textualValue.isEmpty())
                    {
                        jsonObjectStack.peekFirst().setFieldValue(fieldName, textualValueToObject(textualValue));
                        textualValue = "";
                    }
                    else
                    {
                        // Falls back to the pending string, which is stored even if it is still
                        // null.
                        jsonObjectStack.peekFirst().setFieldValue(fieldName, string);
                        string = null;
                    }
                    
                    fieldName = "";
                }

                // Popping here returns control to the enclosing object, so its next key is stored
                // there.
                jsonObjectStack.pop();
            }
            else if(character == ',')
            {
                // Trace of {"a":[1,"x"],"b":true}: the ',' after 1 adds the number to the array,
                // the ',' after ']' finds nothing pending, and '}' stores Boolean true under "b".
                if(!fieldName.isEmpty())
                {
                    if(!numericValue.isEmpty())
                    {
                        jsonObjectStack.peekFirst().setFieldValue(fieldName, Ruf.stringToDecimal(numericValue));
                        numericValue = "";
                    }
                    else if(!textualValue.isEmpty())
                    {
                        jsonObjectStack.peekFirst().setFieldValue(fieldName, textualValueToObject(textualValue));
                        textualValue = "";
                    }
                    else
                    {
                        jsonObjectStack.peekFirst().setFieldValue(fieldName, string);
                        string = null;
                    }
                    
                    fieldName = "";
                }
                else if(!numericValue.isEmpty())
                {
                    arrayStack.peekFirst().add(Ruf.stringToDecimal(numericValue));
                    numericValue = "";
                }
                else if(!textualValue.isEmpty())
                {
                    arrayStack.peekFirst().add(textualValueToObject(textualValue));
                    textualValue = "";
                }
                else if(string != null)
                {
                    arrayStack.peekFirst().add(string);
                    string = null;
                }
            }
            else
                textualValue += character;
            
            // Kept only for the backslash test on quotes. A backslash escaped by the one before it
            // escapes nothing, so it is not kept.
            lastCharacter = (character == '\\' && lastCharacter == '\\') ? 0 : character;
        }
    }
    
    /**
     * Matching ignores case; any other bare word, null included, becomes an empty string.
     */
    private Object textualValueToObject(String textualValue)
    {
        if(textualValue.equalsIgnoreCase("true"))
            return true;
        if(textualValue.equalsIgnoreCase("false"))
            return false;
        return "";
    }
    
    /**
     * Returns null when the parsed text held no object or array.
     */
    public JsonObject getRootObject()
    {
        return root;
    }
    
    /**
     * Drops spaces, tabs and line breaks outside strings.
     */
    private String removeWhiteSpace(String jsonString)
    {
        // Same backslash rule as the parser, so both agree on where strings start and end.
        char lastCharacter = 0;
        boolean inString = false;
        String newString = "";
        
        int loop = 0;
        
        while(loop < jsonString.length())
        {
            char character = jsonString.charAt(loop++);
            
            // The toggle happens before the whitespace test, so a space right after an opening
            // quote is kept; for example { "a b" : 1 } becomes {"a b":1}.
            if(character == '"' && lastCharacter != '\\')
                inString = !inString;
            
            if(" \t\r\n".indexOf(character) == -1 || inString)
                newString += character;
            
            lastCharacter = (character == '\\' && lastCharacter == '\\') ? 0 : character;
        }
        
        return newString;
    }
    
    /**
     * Non-static inner class, so each instance is tied to an enclosing JsonResponse; fields live
     * in a HashMap, so key order is not kept and a repeated key keeps its last value.
     */
    public class JsonObject
    {
        private Map<String, Object> fields;
        
        public JsonObject()
        {
            fields = new HashMap<String, Object>();
        }
        
        public void setFieldValue(String fieldName, Object value)
        {
            fields.put(fieldName, value);
        }
        
        public Object getFieldValue(String fieldName)
        {
            return fields.get(fieldName);
        }
        
        public boolean hasField(String fieldName)
        {
            return fields.containsKey(fieldName);
        }
        
        /**
         * A missing key returns null, and a value of another kind makes the cast throw
         * ClassCastException.
         */
        public JsonObject getObject(String fieldName)
        {
            return (JsonObject)fields.get(fieldName);
        }
        
        /**
         * A missing key gives ""; numbers lose trailing zeros and exponent form, so 2.50 gives
         * "2.5" and 1E+2 gives "100".
         */
        public String getString(String fieldName)
        {
            Object value = fields.get(fieldName);
            
            if(value == null)
                return "";
            else if(value instanceof Boolean)
                return (boolean)value ? "true" : "false";
            else if(value instanceof BigDecimal)
                return ((BigDecimal)value).stripTrailingZeros().toPlainString();
            else
                return (String)value;
        }
        
        /**
         * Missing gives 0, true gives 1, strings go to Ruf.stringToInt, and intValue drops any
         * fraction, so 2.9 gives 2.
         */
        public int getInteger(String fieldName)
        {
            Object value = fields.get(fieldName);
            
            if(value == null)
                return 0;
            else if(value instanceof Boolean)
                return (boolean)value ? 1 : 0;
            else if(value instanceof String)
                return Ruf.stringToInt((String)value);
            else
                return ((BigDecimal)fields.get(fieldName)).intValue();
        }
        
        /**
         * Missing gives zero and Booleans map to one or zero; a stored number is returned as held.
         */
        public BigDecimal getBigDecimal(String fieldName)
        {
            Object value = fields.get(fieldName);
            
            if(value == null)
                return BigDecimal.ZERO;
            else if(value instanceof Boolean)
                return (boolean)value ? BigDecimal.ONE : BigDecimal.ZERO;
            else if(value instanceof String)
                return Ruf.stringToDecimal((String)value);
            else
                return (BigDecimal)fields.get(fieldName);
        }
        
        /**
         * Any nonzero number is true, and a string is true only when it reads true in any case.
         */
        public boolean getBoolean(String fieldName)
        {
            Object value = fields.get(fieldName);
            
            if(value == null)
                return false;
            else if(value instanceof BigDecimal)
                return ((BigDecimal)value).compareTo(BigDecimal.ZERO) != 0;
            else if(value instanceof String)
                return ((String)value).equalsIgnoreCase("true");
            else
                return (boolean)fields.get(fieldName);
        }
        
        /**
         * The list can mix strings, Boolean values, numbers, nested lists and JsonObjects, so
         * callers test each element's type.
         */
        public List<Object> getArray(String fieldName)
        {
            return (List<Object>)fields.get(fieldName);
        }
    }
}
